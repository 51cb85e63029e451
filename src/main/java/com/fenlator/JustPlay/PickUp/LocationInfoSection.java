package com.fenlator.JustPlay.PickUp;

/**
 * One section of a location's info: a title and its text.
 */
class LocationInfoSection {
    private String title;
    private String text;

    LocationInfoSection(String title, String text) {
        this.title = title;
        this.text = text;
    }
    public String getTitle() { return title; }
    public String getText() { return text; }
}
