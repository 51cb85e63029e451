/*
 * Keeps a process-wide map from user id to AppUser and answers lookups from it, reading a missing
 * user through FirUserRead and storing it before calling back.
 */
package com.fenlator.JustPlay.Profile;

import com.fenlator.JustPlay.CompletionHandlerUser;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandler;
import com.fenlator.JustPlay.PickUp.AppUser;
import com.fenlator.JustPlay.PickUp.FirUserRead;

import java.util.HashMap;

public class UsersDataCache {
    /**
     * The map is shared by all callers, and entries are only added, keyed by each fetched user's
     * getUid().
     */
    public static HashMap<String, AppUser> users = new HashMap<>();

    // If user not in cache, makes firebase call to get the user
    public static void getUserWith(final String savedUserID, final CompletionHandlerUser savedHandler) {
        // On a hit the handler runs at once, inside this call; on a miss it runs when the read
        // completes.
        if (users.containsKey(savedUserID)) {
            savedHandler.handle(users.get(savedUserID));
        } else {
            updateUser(savedUserID, new CompletionHandler() {
                @Override
                public void handle() {
                    // The id is looked up again after the read, so the handler gets null when no
                    // entry exists for it.
                    savedHandler.handle(users.get(savedUserID));
                }
            });
        }
    }

    private static void updateUser(String userId, final CompletionHandler savedHandler) {
        FirUserRead firUserRead = new FirUserRead(null, userId, null);
        firUserRead.getUser(new CompletionHandlerUser() {
            @Override
            public void handle(AppUser user) {
                // A null result is not cached, so a later lookup for the same id reads again.
                if (user != null) {
                    users.put(user.getUid(), user);
                }
                savedHandler.handle();
            }
        });
    }

}
