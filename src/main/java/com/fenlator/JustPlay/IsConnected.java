/*
 * Holds one process-wide connection flag, false until some code sets it.
 */
package com.fenlator.JustPlay;

public class IsConnected {
    public static Boolean isConnected = false;
}
