/*
 * Callback with a single method for the join-as-organizer button press.
 */
package com.fenlator.JustPlay.PickUp;

interface CompletionHandlerOrganizer {
    void joinGameAsOrganizerButtonPressed();
}
