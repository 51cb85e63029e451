/*
 * Single-method callback that receives one String value.
 */
package com.fenlator.JustPlay.CompletionHandlers;

public interface CompletionHandlerString {
    void handle(String string);
}
