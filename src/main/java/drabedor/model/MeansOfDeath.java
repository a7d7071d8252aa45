/*
 * Defines integer codes for each cause of death, running without gaps from 0 to 73. A MeansOfDeath
 * object pairs one code with a suicide flag, a display label and a selected flag. getMeansOfDeath
 * builds the list offered for selection, and compareTo orders that list alphabetically by label.
 */
package drabedor.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeansOfDeath implements Comparable<MeansOfDeath> {

    /**
     * The codes are consecutive ints from 0 to 73, so inserting one in the middle would shift
     * every later value.
     */
    public final static int MOD_UNKNOWN = 0;
    public final static int MOD_SHOTGUN = 1;
    public final static int MOD_GAUNTLET = 2;
    public final static int MOD_MACHINEGUN = 3;
    public final static int MOD_GRENADE = 4;
    public final static int MOD_GRENADE_SPLASH = 5;
    public final static int MOD_ROCKET = 6;
    public final static int MOD_ROCKET_SPLASH = 7;
    public final static int MOD_RAILGUN = 8;
    public final static int MOD_LIGHTNING = 9;
    public final static int MOD_BFG = 10;
    public final static int MOD_BFG_SPLASH = 11;

    public final static int MOD_KNIFE = 12;
    public final static int MOD_KNIFE2 = 13;

    //ET Weapons
    public final static int MOD_KNIFE_STEALTH = 14;
    public final static int MOD_LUGER = 15;
    public final static int MOD_COLT = 16;
    public final static int MOD_MP40 = 17;
    public final static int MOD_THOMPSON = 18;
    public final static int MOD_STEN = 19;
    public final static int MOD_MAUSER = 20;
    public final static int MOD_SNIPERRIFLE = 21;

    public final static int MOD_GARAND = 22;
    public final static int MOD_SNOOPERSCOPE = 23;
    public final static int MOD_SILENCER = 24;
    public final static int MOD_AKIMBO = 25;
    public final static int MOD_BAR = 26;
    public final static int MOD_FG42 = 27;
    public final static int MOD_FG42SCOPE = 28;
    public final static int MOD_PANZERFAUST = 29;
    public final static int MOD_ROCKET_LAUNCHER = 30;
    public final static int MOD_GRENADE_LAUNCHER = 31;
    public final static int MOD_VENOM = 32;
    public final static int MOD_VENOM_FULL = 33;
    public final static int MOD_FLAMETHROWER = 34;
    public final static int MOD_TESLA = 35;
    public final static int MOD_SPEARGUN = 36;
    public final static int MOD_SPEARGUN_CO2 = 37;
    public final static int MOD_GRENADE_PINEAPPLE = 38;
    public final static int MOD_CROSS = 39;

    public final static int MOD_MORTAR = 40;
    public final static int MOD_MORTAR_SPLASH = 41;
    public final static int MOD_KICKED = 42;
    public final static int MOD_GRABBER = 43;
    public final static int MOD_DYNAMITE = 44;
    public final static int MOD_DYNAMITE_SPLASH = 45;
    public final static int MOD_AIRSTRIKE = 46;
    public final static int MOD_SYRINGE = 47;
    public final static int MOD_AMMO = 48;
    public final static int MOD_ARTY = 49;
    public final static int MOD_WATER = 50;
    public final static int MOD_SLIME = 51;
    public final static int MOD_LAVA = 52;
    public final static int MOD_CRUSH = 53;
    public final static int MOD_TELEFRAG = 54;
    public final static int MOD_FALLING = 55;
    public final static int MOD_SUICIDE = 56;
    public final static int MOD_TARGET_LASER = 57;
    public final static int MOD_TRIGGER_HURT = 58;
    public final static int MOD_GRAPPLE = 59;
    public final static int MOD_EXPLOSIVE = 60;

    public final static int MOD_POISONGAS = 61;
    //ZOMBIES
    public final static int MOD_ZOMBIESPIT = 62;
    public final static int MOD_ZOMBIESPIT_SPLASH = 63;
    //PROLOGUE ZOMBIES
    public final static int MOD_ZOMBIESPIRIT = 64;
    public final static int MOD_ZOMBIESPIRIT_SPLASH = 65;
    //LOPERS
    public final static int MOD_LOPER_LEAP = 66;
    public final static int MOD_LOPER_GROUND = 67;
    public final static int MOD_LOPER_HIT = 68;

    //NEW ET Weapons
    public final static int MOD_LT_AMMO = 69;
    public final static int MOD_LT_AIRSTRIKE = 70;
    public final static int MOD_ENGINEER = 71;
    public final static int MOD_MEDIC = 72;
    public final static int MOD_BAT = 73;

    /**
     * -1 only until construction, because the single constructor always assigns all four fields.
     */
    private int mod = -1;
    private boolean suicide = false;
    private String description = "";
    /**
     * Changed through setSelected; every entry built by getMeansOfDeath starts as true.
     */
    private boolean selected = false;

    public MeansOfDeath(int mod, boolean suicide, String description, boolean selected) {
        this.mod = mod;
        this.suicide = suicide;
        this.description = description;
        this.selected = selected;
    }

    /**
     * Builds a new list of 17 new objects on each call, so changing one caller's selected flags
     * leaves other callers' lists alone.
     */
    public static List<MeansOfDeath> getMeansOfDeath() {
        List<MeansOfDeath> meansOfDeath = new ArrayList<>();

        //Weapons (enabled by default)
        meansOfDeath.add(new MeansOfDeath(MOD_MACHINEGUN, false, "Crew-served MG42", true));

        meansOfDeath.add(new MeansOfDeath(MOD_ROCKET_SPLASH, false, "Panzerfaust", true));

        meansOfDeath.add(new MeansOfDeath(MOD_KNIFE2, false, "Knife", true));

        meansOfDeath.add(new MeansOfDeath(MOD_LUGER, false, "Luger 9mm", true));
        meansOfDeath.add(new MeansOfDeath(MOD_COLT, false, ".45ACP 1911", true));

        meansOfDeath.add(new MeansOfDeath(MOD_MP40, false, "MP40", true));
        meansOfDeath.add(new MeansOfDeath(MOD_THOMPSON, false, "Thompson", true));
        meansOfDeath.add(new MeansOfDeath(MOD_STEN, false, "Sten", true));
        meansOfDeath.add(new MeansOfDeath(MOD_MAUSER, false, "Mauser", true));
        meansOfDeath.add(new MeansOfDeath(MOD_SNIPERRIFLE, false, "Sniper rifle", true));

        meansOfDeath.add(new MeansOfDeath(MOD_VENOM, false, "Venom", true));
        meansOfDeath.add(new MeansOfDeath(MOD_FLAMETHROWER, false, "Flamethrower", true));

        meansOfDeath.add(new MeansOfDeath(MOD_GRENADE_PINEAPPLE, false, "Grenade", true));
        meansOfDeath.add(new MeansOfDeath(MOD_DYNAMITE_SPLASH, false, "Dynamite", true));
        meansOfDeath.add(new MeansOfDeath(MOD_AIRSTRIKE, false, "Airstrike", true));

        meansOfDeath.add(new MeansOfDeath(MOD_ARTY, false, "Artillery", true));

        //Suicide
        meansOfDeath.add(new MeansOfDeath(MOD_TRIGGER_HURT, false, "Was killed", true));

        // Sorting uses compareTo, so entries come out in label order no matter the order they were
        // added.
        Collections.sort(meansOfDeath);
        return meansOfDeath;
    }

    public int getMod() {
        return mod;
    }

    public void setMod(int mod) {
        this.mod = mod;
    }

    public boolean isSuicide() {
        return suicide;
    }

    public void setSuicide(boolean suicide) {
        this.suicide = suicide;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(MeansOfDeath o) {
        // String.compareTo compares UTF-16 values and is case-sensitive. So ".45ACP 1911" sorts
        // first because '.' comes before letters, and "MP40" sorts before "Mauser" because 'P' is
        // below 'a'. Entries with equal labels compare as equal whatever their codes, and
        // Collections.sort keeps such ties in insertion order.
        return this.getDescription().compareTo(o.getDescription());
    }

}
