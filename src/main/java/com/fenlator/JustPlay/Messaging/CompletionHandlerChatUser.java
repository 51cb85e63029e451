/*
 * Single-method callback that receives one ChatUser.
 */
package com.fenlator.JustPlay.Messaging;

public interface CompletionHandlerChatUser {
    void handle(ChatUser chatUser);
}
