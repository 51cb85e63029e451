package com.fenlator.JustPlay.PickUp;

import com.fenlator.JustPlay.Player;

/**
 * Wraps a Player for the joining flow: the uid, name and photo are copied into the superclass, the
 * original object is kept as well, and the cost and removal flag are added.
 */
class PlayerJoiningGame extends Player {

    private Boolean allowedToBeRemoved;
    private Player player;
    private int cost;

    PlayerJoiningGame(Player player, Boolean allowedToBeRemoved, int cost)
    {
        super(player.getUid(), player.getName(), player.getPhotoString());

        this.allowedToBeRemoved = allowedToBeRemoved;
        this.player = player;
        this.cost = cost;
    }

    public Boolean getAllowedToBeRemoved() { return allowedToBeRemoved; }
    public Player getPlayer() { return player; }
    public int getCost() {return cost;}

}
