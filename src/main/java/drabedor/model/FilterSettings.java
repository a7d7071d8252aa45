/*
 * Holds the options that select frags from demos: minimum spree size, time allowed between frags,
 * an optional weapon filter, subdirectory scanning, end-of-spree inclusion, and demo exclusions.
 * It only stores values; the code shown contains no filtering logic. Ints default to -1, flags to
 * false, and lists to null to mark them as unset.
 */
package drabedor.model;

import java.util.List;

public class FilterSettings {

    /**
     * -1 marks an unset value for both minSpree and timeBetweenFrags, whether the no-argument
     * constructor was used or no setter was called.
     */
    private int minSpree = -1;
    private int timeBetweenFrags = -1;
    private boolean useWeaponFilter = false;
    /**
     * Stays null until set, so readers must handle null as well as an empty list; demoExclusions
     * below follows the same rule.
     */
    private List<Weapon> selectedWeapons = null;
    private boolean includeSubdirectories = false;
    private boolean includeEndOfSpree = false;
    private List<DemoExclusion> demoExclusions = null;

    public FilterSettings() {
    }

    /**
     * Sets only four fields; includeSubdirectories, includeEndOfSpree and demoExclusions keep
     * their defaults of false, false and null.
     */
    public FilterSettings(int minSpree, int timeBetweenFrags, boolean useWeaponFilter, List<Weapon> selectedWeapons) {
        this.minSpree = minSpree;
        this.timeBetweenFrags = timeBetweenFrags;
        this.useWeaponFilter = useWeaponFilter;
        // Keeps the caller's list object itself, so later changes to that list show through
        // getSelectedWeapons.
        this.selectedWeapons = selectedWeapons;
    }

    public int getMinSpree() {
        return minSpree;
    }

    public void setMinSpree(int minSpree) {
        this.minSpree = minSpree;
    }

    public int getTimeBetweenFrags() {
        return timeBetweenFrags;
    }

    public void setTimeBetweenFrags(int timeBetweenFrags) {
        this.timeBetweenFrags = timeBetweenFrags;
    }

    public boolean isUseWeaponFilter() {
        return useWeaponFilter;
    }

    public void setUseWeaponFilter(boolean useWeaponFilter) {
        this.useWeaponFilter = useWeaponFilter;
    }

    public List<Weapon> getSelectedWeapons() {
        return selectedWeapons;
    }

    public void setSelectedWeapons(List<Weapon> selectedWeapons) {
        this.selectedWeapons = selectedWeapons;
    }

    public boolean isIncludeSubdirectories() {
        return includeSubdirectories;
    }

    public void setIncludeSubdirectories(boolean includeSubdirectories) {
        this.includeSubdirectories = includeSubdirectories;
    }

    public boolean isIncludeEndOfSpree() {
        return includeEndOfSpree;
    }

    public void setIncludeEndOfSpree(boolean includeEndOfSpree) {
        this.includeEndOfSpree = includeEndOfSpree;
    }

    public List<DemoExclusion> getDemoExclusions() {
        return demoExclusions;
    }

    public void setDemoExclusions(List<DemoExclusion> demoExclusions) {
        this.demoExclusions = demoExclusions;
    }

}
