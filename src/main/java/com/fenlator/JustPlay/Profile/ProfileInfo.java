/*
 * Carries the user for the list's header row, together with whether the profile has any game days
 * to show.
 */
package com.fenlator.JustPlay.Profile;

import com.fenlator.JustPlay.PickUp.AppUser;

public class ProfileInfo {

    private AppUser appUser;
    private boolean hasGames;

    ProfileInfo(AppUser appUser, boolean hasGames) {
        this.appUser = appUser;
        this.hasGames = hasGames;
    }

    public AppUser getAppUser() {
        return appUser;
    }

    public boolean isHasGames() {
        return hasGames;
    }
}
