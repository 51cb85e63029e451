package com.fenlator.JustPlay;

/**
 * Implemented by fragments under the tab bar so they can react when their tab is left.
 */
public interface TabBarFrag {

    //  Called when a user selects a new tab.
    void fragmentLeft();
}
