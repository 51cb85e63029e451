/*
 * Pairs a URL string with a button label. The label can be changed after construction, but the URL
 * cannot.
 */
package com.fenlator.JustPlay.PickUp;

class ButtonData {

    private String urlString;
    private String text;

    public String getUrlString() {return urlString;}

    public String getText() {return text;}

    public void setText(String text) {
        this.text = text;
    }

    public ButtonData(String url, String text) {
        this.urlString = url;
        this.text = text;
    }
}
