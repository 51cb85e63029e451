package com.fenlator.JustPlay;

/**
 * Implemented by fragments that handle the back button themselves.
 */
public interface BackButton {
    void goBack();
}
