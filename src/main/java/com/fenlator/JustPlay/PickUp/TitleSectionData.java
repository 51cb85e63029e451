/*
 * Bundles a title, a date and an image URL string for one title section; all three come from the
 * constructor and are only read back through getters.
 */
package com.fenlator.JustPlay.PickUp;

import java.util.Date;

class TitleSectionData {
    private String title;
    private Date date;
    private String imageURL;

    TitleSectionData(String title, Date date, String imageURL) {
        this.title = title;
        this.date = date;
        this.imageURL = imageURL;
    }
    public String getTitle() { return title; }
    public Date getDate() { return date; }
    public String getImageURL() { return imageURL; }
}
