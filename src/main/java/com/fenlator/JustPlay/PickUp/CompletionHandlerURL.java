/*
 * Callback whose single method receives a java.net.URL.
 */
package com.fenlator.JustPlay.PickUp;

import java.net.URL;

public interface CompletionHandlerURL {
    public void handle(URL url);
}
