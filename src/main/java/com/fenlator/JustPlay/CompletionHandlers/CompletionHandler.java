/*
 * Single-method callback with no arguments, used to signal completion.
 */
package com.fenlator.JustPlay.CompletionHandlers;

public interface CompletionHandler {
    void handle();
}
