/*
 * Holds a host's nickname, description and super-host flag, built from a user record by
 * FirPickUpRead.getGameHostInfoFrom; values are set only through the package-private constructor
 * and no setters exist.
 */
package com.fenlator.JustPlay.PickUp;

public class GameHostInfo {
    private String hostNickname;
    private String hostDescription;
    private boolean isSuperHost;

    GameHostInfo(String hostNickname, String hostDescription, boolean isSuperHost) {
        this.hostNickname = hostNickname;
        this.hostDescription = hostDescription;
        this.isSuperHost = isSuperHost;
    }

    public String getHostNickname() {
        return hostNickname;
    }

    public String getHostDescription() {
        return hostDescription;
    }

    public boolean getIsSuperHost() {
        return isSuperHost;
    }

}
