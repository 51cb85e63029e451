/*
 * Decides whether the current user may message another user. Messaging needs both users present
 * and distinct, then either user being an admin or organiser, or the two sharing at least one game
 * id.
 */
package com.fenlator.JustPlay.PickUp;

import com.fenlator.JustPlay.AppDataSingleton;

class ProfileFragmentHelper
{
    public static boolean isMessagingAllowed(AppUser playerToMessage) {
        CurrentUserDataCache currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();
        AppUser currentUser = currentUserDataCache.getCurrentUser();

        Boolean isMessagingAllowed;

        // A missing current user or target always denies, and so does messaging oneself, before
        // any role or game check.
        if(currentUser != null && playerToMessage != null)
        {
            if (playerToMessage.getUid().equals(currentUser.getUid()))
            {
                isMessagingAllowed = false;
            }
            else
            {
                if (playerToMessage.isAdminOrOrganiser() || currentUser.isAdminOrOrganiser())
                {
                    isMessagingAllowed = true;
                } else {
                    boolean haveUsersPlayedTogether = haveUsersPlayedTogether(playerToMessage, currentUser);
                    if (haveUsersPlayedTogether) {
                        isMessagingAllowed = true;
                    } else {
                        isMessagingAllowed = false;
                    }
                }
            }
        }
        else
        {
            isMessagingAllowed = false;
        }

        return isMessagingAllowed;
    }

    /**
     * Compares the key sets of both users' game id maps pairwise and stops at the first shared
     * key. Example: games {a, b} and {b, c} match on b. Either user having no games gives false.
     */
    public static boolean haveUsersPlayedTogether(AppUser player1 , AppUser player2)
    {
        boolean haveUsersPlayedTogether = false;
        for (String player1GameId : player1.getGameIDs().keySet()) {
            for (String player2GameId : player2.getGameIDs().keySet()) {
                if (player1GameId.equals(player2GameId)) {
                    haveUsersPlayedTogether = true;
                    break;
                }
            }
            if(haveUsersPlayedTogether)
            {
                break;
            }
        }
        return haveUsersPlayedTogether;
    }

}
