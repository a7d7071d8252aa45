package drabedor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named weapon and the mod numbers counted for it. The selection flag starts true, so every
 * weapon counts until it is deselected.
 */
public class Weapon {

	// Weapon name constants
	public static final String WEAPON_KNIFE = "Knife";
	public static final String WEAPON_COLT = ".45ACP 1911";
	public static final String WEAPON_LUGER = "Luger";
	public static final String WEAPON_MP40 = "MP40";
	public static final String WEAPON_THOMPSON = "Thompson";
	public static final String WEAPON_STEN = "Sten";
	public static final String WEAPON_SNIPER = "Sniper Rifle";
	public static final String WEAPON_DYNAMITE = "Dynamite";
	public static final String WEAPON_PANZER = "Panzerfaust";
	public static final String WEAPON_GRENADE = "Grenade";
	public static final String WEAPON_VENOM = "Venom";
	public static final String WEAPON_FLAMER = "Flamethrower";
	public static final String WEAPON_MG42 = "MG42";
	public static final String WEAPON_SUPPORT = "Support Fire";
	public static final String WEAPON_ARTILLERY = "Artillery";

	// Weapon category constants
	public static final String WEAPON_PISTOL = "Pistol";
	public static final String WEAPON_SMG = "SMG";
	public static final String WEAPON_SPAM = "Spam";

    /**
     * Name of the weapon.
     */
    private String weaponName = "";
    /**
     * Mods this weapon counts for.
     */
    private int[] mods = null;
    /**
     * Whether this weapon is selected or not.
     */
    private boolean selected = true;

    /**
     * Creates a new {@link Weapon} of given name and mods.
     *
     * @param weaponName Name of the weapon.
     * @param mods Array of mods this weapon counts for.
     */
    public Weapon(String weaponName, int[] mods) {
        this.weaponName = weaponName;
        // The array reference is stored as passed in, so later changes the caller makes to it show
        // up here.
        this.mods = mods;
    }

    /**
     * Returns a list of available weapons.
     *
     * @return A list of available weapons.
     */
    public static List<Weapon> getWeapons() {
        // Each call builds new objects, so selection changes on one returned list never reach
        // another.
        List<Weapon> weapons = new ArrayList<Weapon>();

        // A weapon can count for several mods, as Knife does with three. No mod number appears in
        // two of the listed weapons, so any mod maps to at most one entry.
        Weapon weaponKnife = new Weapon(Weapon.WEAPON_KNIFE, new int[]{12,13,14});
        Weapon weaponColt = new Weapon(Weapon.WEAPON_COLT, new int[]{16});
        Weapon weaponLuger = new Weapon(Weapon.WEAPON_LUGER, new int[]{15});
        Weapon weaponMP40 = new Weapon(Weapon.WEAPON_MP40, new int[]{17});
        Weapon weaponThomspon = new Weapon(Weapon.WEAPON_THOMPSON, new int[]{18});
        Weapon weaponSten = new Weapon(Weapon.WEAPON_STEN, new int[]{19});
        Weapon weaponSniper = new Weapon(Weapon.WEAPON_SNIPER, new int[]{20,21});
        Weapon weaponDynamite = new Weapon(Weapon.WEAPON_DYNAMITE, new int[]{44,45});
        Weapon weaponPanzer = new Weapon(Weapon.WEAPON_PANZER, new int[]{30,7});
        Weapon weaponGrenade = new Weapon(Weapon.WEAPON_GRENADE, new int[]{31,38,5});
        Weapon weaponVenom = new Weapon(Weapon.WEAPON_VENOM, new int[]{32});
        Weapon weaponFlamer = new Weapon(Weapon.WEAPON_FLAMER, new int[]{34});
        Weapon weaponMG42 = new Weapon(Weapon.WEAPON_MG42, new int[]{3});
        Weapon weaponSupport = new Weapon(Weapon.WEAPON_SUPPORT, new int[]{46});
        Weapon weaponArtillery = new Weapon(Weapon.WEAPON_ARTILLERY, new int[]{49});

        Weapon weaponPistol = new Weapon(Weapon.WEAPON_PISTOL, new int[]{16,15});
        Weapon weaponSMG = new Weapon(Weapon.WEAPON_SMG, new int[]{17,18,19});
        Weapon weaponSpam = new Weapon(Weapon.WEAPON_SPAM, new int[]{44,45,30,7,31,38,5,46,49});

        // The list keeps the order of these calls, which is the order callers receive.
        weapons.add(weaponKnife);
        weapons.add(weaponColt);
        weapons.add(weaponLuger);
        weapons.add(weaponMP40);
        weapons.add(weaponThomspon);
        weapons.add(weaponSten);
        weapons.add(weaponSniper);
        weapons.add(weaponDynamite);
        weapons.add(weaponPanzer);
        weapons.add(weaponGrenade);
        weapons.add(weaponVenom);
        weapons.add(weaponFlamer);
        weapons.add(weaponMG42);
        weapons.add(weaponSupport);
        weapons.add(weaponArtillery);

        return weapons;
    }

    public String getWeaponName() {
        return weaponName;
    }

    public void setWeaponName(String weaponName) {
        this.weaponName = weaponName;
    }

    public int[] getMods() {
        // This is the stored array, not a copy, so writing to it changes the weapon.
        return mods;
    }

    public void setMods(int[] mods) {
        this.mods = mods;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
