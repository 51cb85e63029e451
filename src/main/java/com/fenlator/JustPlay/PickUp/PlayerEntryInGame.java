/*
 * Holds one player's entry in a game's team list. organiser starts false, but setOrganiser can set
 * it to null, which is why PickUpGame.getHost checks for null.
 */
package com.fenlator.JustPlay.PickUp;

public class PlayerEntryInGame {
    private Boolean organiser = false;
    private String name;
    private String url;
    private String id;
    private String secondImageUrl;

    public String getId() { return id; }
    public String getName() {
        return name;
    }
    public Boolean getOrganiser() {
        return organiser;
    }
    public String getUrl() {
        return url;
    }
    public String getSecondImageUrl() { return secondImageUrl; }
    /**
     * Set after construction, so the value stays null until a caller sets it.
     */
    public void setSecondImageUrl(String secondImageUrl) { this.secondImageUrl = secondImageUrl; }

    PlayerEntryInGame(String id, String name, String url)
    {
        this.name = name;
        this.url = url;
        this.id = id;
    }
    public void setOrganiser(Boolean organiser) {
        this.organiser = organiser;
    }
}
