/*
 * Callback whose single method receives a String array.
 */
package com.fenlator.JustPlay.PickUp;

public interface CompletionHandlerGameID {
    public void handle(String[] array);
}
