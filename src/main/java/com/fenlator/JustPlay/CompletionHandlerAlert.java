package com.fenlator.JustPlay;

/**
 * Called with the button pressed in an alert dialog.
 */
public interface CompletionHandlerAlert {
    void onPositiveButtonPressed();
    void onNegativeButtonPressed();
}
