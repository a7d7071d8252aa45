/*
 * Pairs a display name with the means-of-death ids it counts for, plus a selection flag that
 * starts true. getWeapons builds a new list on each call holding fifteen single-weapon entries in
 * a fixed order, from Knife to Artillery. The category names Pistol, SMG and Spam label groups
 * that span the ids of several single weapons. The mods array is kept by reference, so its
 * elements are shared with whoever built or fetched it.
 */
package drabedor.model;

import java.util.ArrayList;
import java.util.List;

public class Weapon {

	// Weapon name constants
	public static final String WEAPON_KNIFE = "Knife";
	/**
	 * Each name constant is the display label passed to the constructor in getWeapons.
	 */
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
	/**
	 * Category labels; their entries in getWeapons reuse ids already held by single weapons, e.g.
	 * Pistol joins the Colt and Luger ids.
	 */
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
        // Both arguments are stored as given with no check, so a null name or null mods array is
        // kept and returned by the getters.
        this.weaponName = weaponName;
        this.mods = mods;
    }

    /**
     * Returns a list of available weapons.
     *
     * @return A list of available weapons.
     */
    public static List<Weapon> getWeapons() {
        // Fresh list and fresh Weapon objects on each call, so selection changes on one result
        // never reach another.
        List<Weapon> weapons = new ArrayList<Weapon>();

        // Some weapons map to several ids: Knife counts three knife kinds, Sniper counts both the
        // Mauser and sniper rifle ids, and Grenade counts launcher, pineapple and splash.
        Weapon weaponKnife = new Weapon(Weapon.WEAPON_KNIFE, new int[]{MeansOfDeath.MOD_KNIFE, MeansOfDeath.MOD_KNIFE2, MeansOfDeath.MOD_KNIFE_STEALTH});
        Weapon weaponColt = new Weapon(Weapon.WEAPON_COLT, new int[]{MeansOfDeath.MOD_COLT});
        Weapon weaponLuger = new Weapon(Weapon.WEAPON_LUGER, new int[]{MeansOfDeath.MOD_LUGER});
        Weapon weaponMP40 = new Weapon(Weapon.WEAPON_MP40, new int[]{MeansOfDeath.MOD_MP40});
        Weapon weaponThomspon = new Weapon(Weapon.WEAPON_THOMPSON, new int[]{MeansOfDeath.MOD_THOMPSON});
        Weapon weaponSten = new Weapon(Weapon.WEAPON_STEN, new int[]{MeansOfDeath.MOD_STEN});
        Weapon weaponSniper = new Weapon(Weapon.WEAPON_SNIPER, new int[]{MeansOfDeath.MOD_MAUSER, MeansOfDeath.MOD_SNIPERRIFLE});
        Weapon weaponDynamite = new Weapon(Weapon.WEAPON_DYNAMITE, new int[]{MeansOfDeath.MOD_DYNAMITE, MeansOfDeath.MOD_DYNAMITE_SPLASH});
        Weapon weaponPanzer = new Weapon(Weapon.WEAPON_PANZER, new int[]{MeansOfDeath.MOD_ROCKET_LAUNCHER, MeansOfDeath.MOD_ROCKET_SPLASH});
        Weapon weaponGrenade = new Weapon(Weapon.WEAPON_GRENADE, new int[]{MeansOfDeath.MOD_GRENADE_LAUNCHER, MeansOfDeath.MOD_GRENADE_PINEAPPLE, MeansOfDeath.MOD_GRENADE_SPLASH});
        Weapon weaponVenom = new Weapon(Weapon.WEAPON_VENOM, new int[]{MeansOfDeath.MOD_VENOM});
        Weapon weaponFlamer = new Weapon(Weapon.WEAPON_FLAMER, new int[]{MeansOfDeath.MOD_FLAMETHROWER});
        Weapon weaponMG42 = new Weapon(Weapon.WEAPON_MG42, new int[]{MeansOfDeath.MOD_MACHINEGUN});
        Weapon weaponSupport = new Weapon(Weapon.WEAPON_SUPPORT, new int[]{MeansOfDeath.MOD_AIRSTRIKE});
        Weapon weaponArtillery = new Weapon(Weapon.WEAPON_ARTILLERY, new int[]{MeansOfDeath.MOD_ARTY});

        // Spam merges nine ids: two from Dynamite, two from Panzerfaust, three from Grenade, and
        // one each from Support Fire and Artillery.
        Weapon weaponPistol = new Weapon(Weapon.WEAPON_PISTOL, new int[]{MeansOfDeath.MOD_COLT, MeansOfDeath.MOD_LUGER});
        Weapon weaponSMG = new Weapon(Weapon.WEAPON_SMG, new int[]{MeansOfDeath.MOD_MP40, MeansOfDeath.MOD_THOMPSON, MeansOfDeath.MOD_STEN});
        Weapon weaponSpam = new Weapon(Weapon.WEAPON_SPAM, new int[]{MeansOfDeath.MOD_DYNAMITE, MeansOfDeath.MOD_DYNAMITE_SPLASH, MeansOfDeath.MOD_ROCKET_LAUNCHER, MeansOfDeath.MOD_ROCKET_SPLASH, MeansOfDeath.MOD_GRENADE_LAUNCHER, MeansOfDeath.MOD_GRENADE_PINEAPPLE, MeansOfDeath.MOD_GRENADE_SPLASH, MeansOfDeath.MOD_AIRSTRIKE, MeansOfDeath.MOD_ARTY});

        // Insertion order fixes the order of the returned list.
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

    /**
     * Returns the stored array itself, so writing into it changes this weapon's mods.
     */
    public int[] getMods() {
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
