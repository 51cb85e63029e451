/*
 * Three rating levels, each holding a lowercase string in its package-visible name field.
 */
package com.fenlator.JustPlay.PickUp;

public enum ButtonType {
    Poor("poor"),
    Okay("okay"),
    Good("good");

    String name;

    ButtonType(String s) {
        name = s;
    }

}
