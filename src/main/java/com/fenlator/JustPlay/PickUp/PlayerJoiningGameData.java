package com.fenlator.JustPlay.PickUp;

/**
 * Pairs a joining player with a loading flag so a list row can show a loading state for that
 * entry.
 */
class PlayerJoiningGameData {

    private PlayerJoiningGame playerJoiningGame;
    private boolean firebaseLoading;

    PlayerJoiningGameData(PlayerJoiningGame playerJoiningGame, boolean firebaseLoading)
    {
        this.playerJoiningGame = playerJoiningGame;
        this.firebaseLoading = firebaseLoading;
    }

    public boolean isFirebaseLoading() {
        return firebaseLoading;
    }

    public PlayerJoiningGame getPlayerJoiningGame() {
        return playerJoiningGame;
    }
}
