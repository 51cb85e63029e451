/*
 * Two choices for how a player pays: online or at the game.
 */
package com.fenlator.JustPlay.PickUp;

enum PaymentTypeSelected {
    payOnline,
    payAtGame
}
