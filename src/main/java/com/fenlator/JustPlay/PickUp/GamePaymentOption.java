/*
 * Three payment options that a game's GamePaymentInfo can hold.
 */
package com.fenlator.JustPlay.PickUp;

enum GamePaymentOption {
    justOnline,
    both,
    justAtPitch
}
