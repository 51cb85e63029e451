/*
 * Names the two teams a game's players are split into.
 */
package com.fenlator.JustPlay.PickUp;

public enum Team {
    team1,
    team2
}
