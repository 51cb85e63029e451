/*
 * Callback receiving a map of Pitch values keyed by string.
 */
package com.fenlator.JustPlay.PickUp;

import java.util.Map;

public interface CompletionHandlerPitch {
    void handle(Map<String, Pitch> pitchMap);
}
