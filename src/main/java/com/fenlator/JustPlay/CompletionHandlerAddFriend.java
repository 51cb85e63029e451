package com.fenlator.JustPlay;

/**
 * Called with the player added in the add-friend dialog, or on cancel.
 */
public interface CompletionHandlerAddFriend {
    void handleAddFriend(Player player);
    void handleCancel();
}
