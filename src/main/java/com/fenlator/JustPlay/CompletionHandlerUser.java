package com.fenlator.JustPlay;

import com.fenlator.JustPlay.PickUp.AppUser;

/**
 * Callback with the loaded user, or null.
 */
public interface CompletionHandlerUser {
    void handle(AppUser user);
}
