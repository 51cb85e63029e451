/*
 * Callback contract that takes one URL string through goToLink.
 */
package com.fenlator.JustPlay.PickUp;

interface LinkDelegate {
    void goToLink(String url);
}
