/*
 * Single-method callback that receives one int value.
 */
package com.fenlator.JustPlay.CompletionHandlers;

public interface CompletionHandlerInt {
    void handle(int totalPickUps);
}
