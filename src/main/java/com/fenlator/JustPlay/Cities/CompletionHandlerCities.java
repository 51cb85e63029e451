/*
 * Callback that FirCitiesRead.observeCities calls once the city read ends, whether it succeeded or
 * failed.
 */
package com.fenlator.JustPlay.Cities;

public interface CompletionHandlerCities {
    void handle();
}
