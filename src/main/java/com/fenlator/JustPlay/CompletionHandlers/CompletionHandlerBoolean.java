/*
 * Single-method callback that receives one boxed Boolean result.
 */
package com.fenlator.JustPlay.CompletionHandlers;

public interface CompletionHandlerBoolean {
    void handle(Boolean bool);
}
