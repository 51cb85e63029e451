/*
 * Lists marketing sources, each paired with a display label held in name.
 */
package com.fenlator.JustPlay;

enum MarketingButtonType {
    NONE("None"), GOOGLE("Google"), FACEBOOK("Facebook"), FLYER_OR_POSTER("Flyer / Poster"), OTHER("Other"), FRIEND("Friend"), MEETUP("Meetup"), INSTAGRAM("Instagram");

    String name;

    MarketingButtonType(String name) {
        this.name = name;
    }
}
