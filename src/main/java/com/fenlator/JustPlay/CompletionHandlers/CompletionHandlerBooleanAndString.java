/*
 * Callback that receives a Boolean result together with a String.
 */
package com.fenlator.JustPlay.CompletionHandlers;

public interface CompletionHandlerBooleanAndString {
    void handle(Boolean bool, String string);
}
