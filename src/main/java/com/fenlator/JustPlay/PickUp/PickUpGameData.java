/*
 * Bundles a game with its pitch and the photo URL for one list row. The fragment sets the URL to
 * the current user's photo only when that user is in the game, and to null otherwise.
 */
package com.fenlator.JustPlay.PickUp;

public class PickUpGameData {
    private PickUpGame pickUpGame;
    private String imageURLToAdd;
    private Pitch pitch;

    public PickUpGameData(PickUpGame pickUpGame, String imageURLToAdd, Pitch pitch)
    {
        this.pickUpGame = pickUpGame;
        this.imageURLToAdd = imageURLToAdd;
        this.pitch = pitch;
    }

    public PickUpGame getPickUpGame() { return pickUpGame; }
    public String getImageURLToAdd() { return imageURLToAdd; }
    public Pitch getPitch() { return pitch; }
}
