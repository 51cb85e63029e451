/*
 * Filters and orders the day-grouped game lists that PickUpDataCache produces. getAllowedGames
 * keeps a game only if it passes all three checks: cancellation, private group and start time.
 * Days left empty are dropped. getMyGamesFrom keeps only the games the user belongs to, newest
 * first. The sort helpers order games within a day and order the days by their first game, so
 * every day list must hold at least one game.
 */
package com.fenlator.JustPlay.PickUp;

import android.content.Context;
import android.util.Log;

import com.fenlator.JustPlay.SavedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class PickUpFragHelper {

    /**
     * Builds new outer and inner lists and leaves the input lists unchanged.
     */
    public static ArrayList<ArrayList<PickUpGame>> getAllowedGames(Context context, ArrayList<ArrayList<PickUpGame>> allGames, AppUser user) {

        ArrayList<ArrayList<PickUpGame>> allowedGames = new ArrayList<>();

        for (ArrayList<PickUpGame> games : allGames) {

            ArrayList<PickUpGame> gamesForDate = new ArrayList<>();

            for (PickUpGame game : games) {

                if (isGameAllowed(context, game, user)) {
                    gamesForDate.add(game);
                }
            }

            if (gamesForDate.size() != 0) {
                allowedGames.add(gamesForDate);
            }
        }
        return allowedGames;
    }

    private static Boolean isGameAllowed(Context context, PickUpGame game, AppUser user) {

        return (isGameAllowedBecauseOfCancellation(game, user) &&
                isGameAllowedBecauseOfPrivateGames(context, game, user) &&
                isDateToBeShown(game, user));
    }

    /**
     * Grants access in this order: public game, game without a group, group ID saved on the
     * device, admin, member of the game, user in the game's group. Without a user, only the first
     * three can pass.
     */
    private static boolean isGameAllowedBecauseOfPrivateGames(Context context, PickUpGame game, AppUser user) {

        if (game.isPublicGame() != null) {
           if (game.isPublicGame())
               return true;
        }

        String groupID = game.getGroupID();

        if (groupID == null)
            return true;

        if (isGroupIDInSharedPreference(context, groupID))
            return true;

        if (user == null)
            return false;

        if (user.getUserRole().equals(UserRole.ADMIN))
            return true;

        if (game.hasMemberWith(user.getUid()))
            return true;

        ArrayList<String> users_groupIDs = user.getGroupIDs();

        if (users_groupIDs == null)
            return false;

        return users_groupIDs.contains(groupID);
    }

    private static boolean isGroupIDInSharedPreference(Context context, String groupID) {

        ArrayList<String> savedGroupIDs = SavedPreferences.getGroupIDs(context);

        for (String id : savedGroupIDs) {
            if (id.equals(groupID))
                return true;
        }
        return false;
    }

    /**
     * A game that is not cancelled always passes. A cancelled game that survives the player checks
     * below is shown only to admins and to its own players; without a user it is hidden.
     */
    private static Boolean isGameAllowedBecauseOfCancellation(PickUpGame game, AppUser user) {

        Boolean isAllowed = true;

        if (!game.getCancelled()) {
            return  isAllowed;
        }

        Log.d("TAG", "isGameAllowedBecauseOfCancellation: " + game.getNumberOfCurrentPlayers() + game.getGameID() + game.getCancelled());

        // a cancelled game is hidden when it has no players, or when the organiser placeholder is among several players
        if (game.getNumberOfCurrentPlayers() == 0) {
            return false;
        }
        // A cancelled game whose only player is the placeholder passes this check and goes on to
        // the user checks.
        if (game.getNumberOfCurrentPlayers() != 1 && game.hasMemberWith("organiserID12345")) {
            return false;
        }

        if (user == null) return false;
        if (user.getUserRole() == UserRole.ADMIN) return isAllowed;
        return game.hasMemberWith(user.getUid());
    }

    /**
     * user must be non-null, since its uid is read for every game. Each kept day is sorted newest
     * first, and the days run from latest to earliest.
     */
    public static ArrayList<ArrayList<PickUpGame>> getMyGamesFrom(ArrayList<ArrayList<PickUpGame>> allGames, AppUser user) {

        ArrayList<ArrayList<PickUpGame>> myGames = new ArrayList<>();

        for (int i = 0; i < allGames.size(); i ++) {

            ArrayList<PickUpGame> games = new ArrayList<>();

            for (int j = 0; j < allGames.get(i).size(); j ++) {

                PickUpGame game = allGames.get(i).get(j);

                if (game.hasMemberWith(user.getUid()))
                    games.add(game);
            }
            if (!games.isEmpty()) {
                sortGamesDescendingInArrayOfGamesByDate(games);
                myGames.add(games);
            }
        }
        myGames = sortPickUpGamesDescendingBasedOnDate(myGames);
        return myGames;
    }

    /**
     * Earlier start first. Games with the same start are ordered by game ID in reverse string
     * order, so IDs b and a at the same time come out b then a.
     */
    static void sortGamesAscendingInArrayOfGamesByDate(ArrayList<PickUpGame> gamesForDate) {

        Collections.sort(gamesForDate, (PickUpGame g1, PickUpGame g2) -> {

            int i = g1.getDate().compareTo(g2.getDate());
            if (i != 0) return i;

            return g2.getGameID().compareTo(g1.getGameID());
        });

    }

    /**
     * Later start first. Ties are still ordered by reverse game ID, the same as in the ascending
     * sort.
     */
    static void sortGamesDescendingInArrayOfGamesByDate(ArrayList<PickUpGame> gamesForDate) {

        Collections.sort(gamesForDate, (PickUpGame g1, PickUpGame g2) -> {

            int i = g1.getDate().compareTo(g2.getDate());
            if (i != 0) return -i;

            return g2.getGameID().compareTo(g1.getGameID());
        });

    }

    /**
     * Sorts the given list in place and returns that same list, placing each day by its first
     * game's date.
     */
    static ArrayList<ArrayList<PickUpGame>> sortPickUpGamesAscendingBasedOnDate(ArrayList<ArrayList<PickUpGame>> gamesToSort) {

        Collections.sort(gamesToSort, (ArrayList<PickUpGame> g1, ArrayList<PickUpGame> g2) -> g1.get(0).getDate().compareTo(g2.get(0).getDate()));
        return gamesToSort;
    }

    static ArrayList<ArrayList<PickUpGame>> sortPickUpGamesDescendingBasedOnDate(ArrayList<ArrayList<PickUpGame>> gamesToSort) {

        Collections.sort(gamesToSort, (ArrayList<PickUpGame> g1, ArrayList<PickUpGame> g2) -> -g1.get(0).getDate().compareTo(g2.get(0).getDate()));
        return gamesToSort;
    }

    /**
     * Measures whole minutes from now to the game's start, rounded toward zero. Other users see
     * games that started no more than 60 minutes ago, while admins and organisers see games up to
     * 4 days (minus 5760 minutes) back. A game that began 90 minutes ago gives minus 90, so it is
     * hidden from other users but shown to admins and organisers.
     */
    private static boolean isDateToBeShown(PickUpGame game, AppUser user) {

        int minsFromCurrentTimeToShow = -60;

        if (user != null) {
            if (user.isAdminOrOrganiser()) {
                int daysToShow = -4;
                minsFromCurrentTimeToShow = daysToShow * 24 * 60;
            }
        }

        Date currentDate = new Date();
        long gameTime_milliSeconds = game.getDate().getTime();
        long currentTime_milliSeconds = currentDate.getTime();

        long difference = gameTime_milliSeconds - currentTime_milliSeconds;
        long minsString = difference / 60000L;

        return (minsString >= minsFromCurrentTimeToShow);
    }
}
