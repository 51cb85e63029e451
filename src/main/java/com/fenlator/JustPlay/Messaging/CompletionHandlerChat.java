/*
 * Single-method callback that receives one Chat.
 */
package com.fenlator.JustPlay.Messaging;

public interface CompletionHandlerChat {
    void handle(Chat chat);
}
