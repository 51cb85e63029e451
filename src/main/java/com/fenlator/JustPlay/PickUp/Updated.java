/*
 * Tracks three update flags: games, pitches and settings links. Each flag starts false, and its
 * setter can only turn it true.
 */
package com.fenlator.JustPlay.PickUp;

class Updated {
    private Boolean gamesUpdated;
    private Boolean pitchesUpdated;
    private Boolean settingsLinksUpdated;

    Updated() {
        gamesUpdated = false;
        pitchesUpdated = false;
        settingsLinksUpdated = false;
    }

    public void setGamesUpdated() {
        gamesUpdated = true;
    }

    public void setPitchesUpdated() {
        pitchesUpdated = true;
    }

    public void setSettingsLinksUpdated() {
        settingsLinksUpdated = true;
    }

    /**
     * True only once all three setters have run, in any order; calling a setter twice changes
     * nothing.
     */
    public boolean everythingUpdated() {
        if (gamesUpdated && pitchesUpdated && settingsLinksUpdated) {
            return true;
        } else {
            return false;
        }
    }
}
