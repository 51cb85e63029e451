/*
 * Runs the app's data load as a chain of asynchronous steps: fetch the current user, refresh that
 * user's stored device and app details, download pitches and games, then the user's own games, and
 * finally announce the result with a local "gamesPitchesUpdated" broadcast. The pick-up cache's
 * loading flag is set true before the chain starts and set false only at its end, so other code
 * can tell a load is in progress. Each step starts inside the previous step's completion handler,
 * which fixes the order.
 */
package com.fenlator.JustPlay;

import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerBoolean;
import com.fenlator.JustPlay.PickUp.AppUser;
import com.fenlator.JustPlay.PickUp.UserDataCache;
import com.fenlator.JustPlay.PickUp.UserRole;
import com.fenlator.JustPlay.Profile.UsersDataCache;

class AppDataController {

    AppDataController(){

    }

    void loadAppData(final AppData appData, final LocalBroadcastManager savedLocalBroadcastManager, final UserUpdateInfo finalUserUpdateInfo) {

        TimeSinceLastReload.setLastReloadTimeAsNow();

        // Empties the shared users cache so profiles held from an earlier load are not reused.
        UsersDataCache.users.clear();

        appData.getPickUpDataCache().setDataLoading(true);
        appData.getCurrentUserDataCache().updateCurrentUserFromFirebase(new CompletionHandlerBoolean() {
            @Override
            public void handle(Boolean isUserInDatabase) {
                final AppUser currentUser = appData.getCurrentUserDataCache().getCurrentUser();
                // Device and version details are written only for a user already stored in the
                // database.
                if(isUserInDatabase) {
                    updateUserInDatabaseOnLogin(currentUser, appData, finalUserUpdateInfo);
                }

                // Admins pass -7 instead of 0 as the first argument of downloadPitchesAndGamesFor;
                // every other user, and a null user, passes 0.
                int hours = 0;
                if(currentUser != null && currentUser.getUserRole() == UserRole.ADMIN) {
                    hours = -7;
                }

                appData.getPickUpDataCache().downloadPitchesAndGamesFor(hours, 60, new CompletionHandlerBoolean() {
                    @Override
                    public void handle(Boolean success) {

                        // The success values of both downloads are not checked, so the broadcast
                        // and the loading reset happen whenever the downloads complete; with a
                        // null user the user-games download and chat observing are skipped.
                        if(currentUser != null) {
                            appData.getPickUpDataCache().downloadUsersGames(currentUser, new CompletionHandlerBoolean() {
                                @Override
                                public void handle(Boolean success) {
                                    sendBroadcast("gamesPitchesUpdated",savedLocalBroadcastManager);
                                    appData.getPickUpDataCache().setDataLoading(false);

                                    appData.getPickUpDataCache().observeChatsForCurrentUser(currentUser.getUid(),savedLocalBroadcastManager);
                                }
                            });
                        }
                        else {
                            sendBroadcast("gamesPitchesUpdated",savedLocalBroadcastManager);
                            appData.getPickUpDataCache().setDataLoading(false);
                        }

                    }
                });
            }
        });
    }

    /**
     * Device type, Android version and app version are written only when they differ from the user
     * record, for example SDK_INT 34 compared as the string "34"; push-notification state, device
     * ID, bundle ID with the current date, phone ID and language are written on every login.
     */
    private void updateUserInDatabaseOnLogin(final AppUser currentUser, AppData appData, UserUpdateInfo finalUserUpdateInfo) {

        UserDataCache currentUsersDataCache = appData.getCurrentUserDataCache().getCurrentUsersDataCache();
        String deviceTypeString = Build.MODEL + " " + Build.MANUFACTURER;
        if(currentUser.getDeviceType() == null || !currentUser.getDeviceType().equals(deviceTypeString)) {
            currentUsersDataCache.addDeviceTypeTo(deviceTypeString);
        }
        String androidVersionString = String.valueOf(Build.VERSION.SDK_INT);
        if(currentUser.getVersionOfAndroid() == null || !currentUser.getVersionOfAndroid().equals(androidVersionString)) {
            currentUsersDataCache.addAndroidVersionTo(androidVersionString);
        }
        currentUsersDataCache.addPushNotificationsEnabledTo(finalUserUpdateInfo.getPushNotificationsEnabled());
        currentUsersDataCache.addDeviceIDTo(finalUserUpdateInfo.getDeviceID());

        if(currentUser.getAndroidAppVersionDownloaded() == null || !currentUser.getAndroidAppVersionDownloaded().equals("1.2.1")) {
            currentUsersDataCache.addAppVersionTo("1.2.1");
        }
        if(appData.getCity() != null) {
            currentUsersDataCache.updateLatestCity(appData.getCity().getName());
        }
        if(appData.getCurrentSport().getName() != null) {
            currentUsersDataCache.updateCurrentSport(appData.getCurrentSport().getName());
        }

        String dateOfUpdateString = DateHelper.getCurrentDateAndTimeString();
        currentUsersDataCache.updateBundleID(finalUserUpdateInfo.getBundleID(), dateOfUpdateString);
        currentUsersDataCache.addPhoneIDTo(finalUserUpdateInfo.getPhoneID());

        currentUsersDataCache.addPhoneLanguage();

    }

    /**
     * The action string is the whole payload; only receivers registered for that action on the
     * same LocalBroadcastManager get it.
     */
    private void sendBroadcast(String stringKey, LocalBroadcastManager savedLocalBroadcastManager) {
        Intent i = new Intent(stringKey);
        savedLocalBroadcastManager.sendBroadcast(i);
    }
}
