/*
 * Lists the five role values a user can hold, the last being NONE.
 */
package com.fenlator.JustPlay.PickUp;

public enum UserRole {
    ADMIN,
    ORGANISER,
    ORGANISER_BUT_NOT_FREE_PLAYER,
    FREE_PLAYER,
    NONE;
}
