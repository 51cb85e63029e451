/*
 * Callback with two outcomes: allowed, or not allowed with a required version string.
 */
package com.fenlator.JustPlay.CompletionHandlers;

public interface CompletionHandlerBuildVersion {
    void onAllowed();
    void onNotAllowed(String versionRequired);
}
