/*
 * Callback that FirMessagesRead.observeMessages calls once per received message, or with null.
 */
package com.fenlator.JustPlay.Messaging;

public interface CompletionHandlerMessageToShowAndUse {
    public void handle( MessageToShowAndUse messageToShowAndUse);
}
