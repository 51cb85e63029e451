/*
 * Immutable description of a sport: an internal name, an image name, a display string and a string
 * resource id that PickCityAdapter uses as the row title. Only this package can construct one, and
 * isBasketball compares the internal name ignoring case.
 */
package com.fenlator.JustPlay.Cities;

public class Sport {
    private String name;
    private String imageName;
    private String displayName;
    private int displayResourceName;

    Sport(String name, String imageName, String displayName, int displayResourceName) {
        this.name = name;
        this.imageName = imageName;
        this.displayName = displayName;
        this.displayResourceName = displayResourceName;
    }

    public String getImageName() {
        return imageName;
    }

    public String getName() {
        return name;
    }

    public int getDisplayResourceName() {
        return displayResourceName;
    }

    public boolean isBasketball() {
        return (name.equalsIgnoreCase("basketball"));
    }

    public String getDisplayName() {
        return displayName;
    }
}
