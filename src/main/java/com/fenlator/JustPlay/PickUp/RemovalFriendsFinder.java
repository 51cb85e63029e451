/*
 * Works out which players in a pickup game the current user may remove. Both helpers merge team1
 * and team2 entries, in that order, and turn each entry into a Player. An admin gets every such
 * player whose ID differs from their own uid; anyone else gets only players whose
 * getFriendThatIsUserUid() equals their uid.
 */
package com.fenlator.JustPlay.PickUp;

import com.fenlator.JustPlay.Player;

import java.util.ArrayList;
import java.util.Objects;

class RemovalFriendsFinder {
    static ArrayList<Player> findGameMembersAllowedToBeDeleted(PickUpGame game, AppUser currentUserInfo) {
        if (currentUserInfo.getUserRole().equals(UserRole.ADMIN)) {
            return getAllPlayersInGameExceptSelf(game, currentUserInfo.getUid());
        } else {
            return findFriendsInGameOf(game, currentUserInfo);
        }
    }

    /**
     * Always applies the friends rule, even for an admin, so this count can differ from the size
     * of the list findGameMembersAllowedToBeDeleted returns.
     */
    static int getNumberOfFriendsInGame(PickUpGame game, AppUser currentUserInfo) {
        return findFriendsInGameOf(game, currentUserInfo).size();
    }

    private static ArrayList<Player> findFriendsInGameOf(PickUpGame game, AppUser currentUserInfo) {
        ArrayList<Player> friends = new ArrayList<>();
        ArrayList<PlayerEntryInGame> players = new ArrayList<>();
        players.addAll(game.getTeam1Players());
        players.addAll(game.getTeam2Players());

        for (PlayerEntryInGame entry : players) {
            String playerID = entry.getId();
            String playerDisplayName = entry.getName();
            String playerDisplayURL = entry.getUrl();
            Player player = new Player(playerID, playerDisplayName, playerDisplayURL);
            // Each entry is checked on its own, so an ID listed in both teams would be added
            // twice.
            if (player.getFriendThatIsUserUid().equals(currentUserInfo.getUid())) {
                friends.add(player);
            }
        }
        return friends;
    }


    private static ArrayList<Player> getAllPlayersInGameExceptSelf(PickUpGame game, String uid) {
        ArrayList<Player> gameMembers = new ArrayList<>();
        ArrayList<PlayerEntryInGame> gameMembersEntry = new ArrayList<>();

        gameMembersEntry.addAll(game.getTeam1Players());
        gameMembersEntry.addAll(game.getTeam2Players());

        for (PlayerEntryInGame entry : gameMembersEntry) {
            String playerID = entry.getId();
            // Objects.equals lets an entry with a null ID through as a removable member instead of
            // throwing.
            if (!Objects.equals(playerID, uid)) {
                String playerDisplayName = entry.getName();
                String playerDisplayURL = entry.getUrl();
                Player player = new Player(playerID, playerDisplayName, playerDisplayURL);
                gameMembers.add(player);
            }
        }
        return gameMembers;
    }
}
