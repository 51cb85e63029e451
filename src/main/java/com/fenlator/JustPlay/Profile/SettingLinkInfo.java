/*
 * Holds one settings link as read from the database: its name and URL in the device language,
 * either of which may be null, and its section number.
 */
package com.fenlator.JustPlay.Profile;

public class SettingLinkInfo {

    private String name;
    private String url;
    private int section;

    SettingLinkInfo(String name, String url, int section) {
        this.name = name;
        this.url = url;
        this.section = section;
    }

    public int getSection() {
        return section;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
