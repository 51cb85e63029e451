/*
 * Single-method callback that receives one MessageToShow.
 */
package com.fenlator.JustPlay.Messaging;

public interface CompletionHandlerMessageToShow {
    void handle(MessageToShow message);
}
