package com.fenlator.JustPlay;

/**
 * A count shared by callbacks, starting at 0.
 */
public class Counter {
    private int amount = 0;

    public void increaseBy1() {
        amount++;
    }

    public int getAmount() {
        return amount;
    }
}
