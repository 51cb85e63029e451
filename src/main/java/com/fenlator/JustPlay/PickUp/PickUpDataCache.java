/*
 * Keeps one city and sport's pick-up data in memory: games grouped into per-day lists, pitches
 * keyed by string, setting links and the current user's chats. Loads go through FirPickUpRead,
 * FirSettingsRead and FirChatRead callbacks. Each loader tallies its replies with a Counter or the
 * Updated flags, then writes its field and calls its handler when the last expected reply arrives.
 * The day lists are shared by the loaders and by updateFor, and every writer keeps each inner list
 * non-empty, because lookups and sorts read only a list's first game. Chat observers announce
 * changes with a local broadcast.
 */
package com.fenlator.JustPlay.PickUp;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerBoolean;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerString;
import com.fenlator.JustPlay.Counter;
import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.Messaging.Chat;
import com.fenlator.JustPlay.Messaging.CompletionHandlerChat;
import com.fenlator.JustPlay.Messaging.FirChatRead;
import com.fenlator.JustPlay.Profile.CompletionHandlerSettingLinkInfo;
import com.fenlator.JustPlay.Profile.FirSettingsRead;
import com.fenlator.JustPlay.Profile.SettingLinkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PickUpDataCache {

    /**
     * One inner list per day, ordered by date. getPickUpGames returns the live list, and a full
     * reload first clears it and later swaps in a new one.
     */
    private ArrayList<ArrayList<PickUpGame>> pickUpGames = new ArrayList<>();
    private Map<String, Pitch> pitches = new HashMap<>();
    private String cityKey;
    private String currentSportKey;
    private FirPickUpRead firPickUpRead;
    private ArrayList<SettingLinkInfo> settingLinks;
    private ArrayList<Chat> chats = new ArrayList<>();
    /**
     * Set by callers through setDataLoading; nothing in this class reads it.
     */
    public Boolean dataLoading = false;

    public PickUpDataCache(String cityKey, String currentSportKey) {
        this.cityKey = cityKey;
        this.currentSportKey = currentSportKey;
        // The reader is bound to the city and sport given here, so every game, game ID and pitch
        // this cache reads comes from that pair.
        firPickUpRead = new FirPickUpRead(cityKey, currentSportKey);
    }

    public Map<String, Pitch> getPitches() { return pitches; }
    public ArrayList<ArrayList<PickUpGame>> getPickUpGames() { return pickUpGames; }
    public Boolean getDataLoading() { return dataLoading; }
    public ArrayList<Chat> getChats() { return chats; }
    public ArrayList<SettingLinkInfo> getSettingLinks() { return settingLinks; }

    public void setDataLoading(Boolean isLoading) {
        this.dataLoading = isLoading;
    }

    /**
     * Swaps in a new list rather than clearing the old one. Chat observers that are still
     * registered fetch the list with getChats on each update, so they add later chats to the new
     * list.
     */
    public void removeChats() {
        this.chats = new ArrayList<>();
    }

    /**
     * Starts the pitch, game and settings-link reads together, and savedHandler runs with true
     * once the Updated flags show all three done. Each part counts as done whatever value it
     * reports. Games are read for day offsets from initialNoOfDaysToLoad up to, but not including,
     * totalNumberOfDaysToRequest, passed to DateHelper.getCurrentDateStringPlus; so 0 and 7 read
     * offsets 0 to 6.
     */
    public void downloadPitchesAndGamesFor(int initialNoOfDaysToLoad, int totalNumberOfDaysToRequest, CompletionHandlerBoolean savedHandler) {

        Updated updated = new Updated();

        updatePitches(new CompletionHandlerBoolean() {
            @Override
            public void handle(Boolean isSuccessful) {
                updated.setPitchesUpdated();
                checkIfAllUpdatedAndRun(updated, savedHandler);
            }
        });

        updateGamesFor(initialNoOfDaysToLoad, totalNumberOfDaysToRequest, new CompletionHandlerBoolean() {
            @Override
            public void handle(Boolean isSuccessful) {
                updated.setGamesUpdated();
                checkIfAllUpdatedAndRun(updated, savedHandler);
            }
        });

        updateSettingsLinks(new CompletionHandlerBoolean() {
            @Override
            public void handle(Boolean isSuccessful) {
                updated.setSettingsLinksUpdated();
                checkIfAllUpdatedAndRun(updated, savedHandler);
            }
        });
    }

    /**
     * Fetches up to 50 of the user's past games by ID and merges them into the day lists. With no
     * IDs, including a null user, the handler runs at once with true. Every reply, null or not,
     * advances the counter, and the merge runs on the reply that brings it to the total. With 3
     * IDs and one unreadable game, the third reply merges the two games that were found.
     */
    public void downloadUsersGames(AppUser user, CompletionHandlerBoolean savedHandler) {

        Counter gamesRead = new Counter();
        ArrayList<String> gameIDs = getUsersGameIDs(user);
        int totalGamesToGet = gameIDs.size();
        ArrayList<PickUpGame> usersGames = new ArrayList<>();

        if (totalGamesToGet == 0) {
            savedHandler.handle(true);
            return;
        }

        for (String gameID : gameIDs) {

            firPickUpRead.getGameWith(gameID, new CompletionHandlerGame() {
                @Override
                public void handle(PickUpGame pickUpGame) {
                    gamesRead.increaseBy1();
                    if (pickUpGame == null) {
                        checkIfFinalGameAndHandle(gamesRead, totalGamesToGet, usersGames, savedHandler);
                        return;
                    }
                    usersGames.add(pickUpGame);
                    Log.d("testPU", "handle: 1 = " + gamesRead.getAmount());
                    checkIfFinalGameAndHandle(gamesRead, totalGamesToGet, usersGames, savedHandler);
                }
            });
        }
    }

    private void checkIfFinalGameAndHandle(Counter gamesRead, int totalGames, ArrayList<PickUpGame> games,
                                           CompletionHandlerBoolean savedHandler) {

        if (gamesRead.getAmount() == totalGames) {
            Log.d("testPU", "handle: 2");
            addUsersGamesToAlreadyLoadedGames(games);
            savedHandler.handle(true);
        }
    }

    /**
     * Puts each game into the day list whose first game has the same date string. It skips the
     * game if that list already holds its ID, and re-sorts the list after an add. A game with no
     * matching day starts a new one-game list, and the day lists are then re-sorted by date.
     */
    private void addUsersGamesToAlreadyLoadedGames(ArrayList<PickUpGame> usersGames) {

        for (PickUpGame game : usersGames) {
            Boolean addeed = false;

            for (int i = 0; i < pickUpGames.size(); i ++) {

                if (pickUpGames.get(i).get(0).getDateString().equals(game.getDateString())) {

                    if (!isGameRepeated(pickUpGames.get(i), game)) {
                        pickUpGames.get(i).add(game);
                        PickUpFragHelper.sortGamesAscendingInArrayOfGamesByDate(pickUpGames.get(i));
                    }
                    addeed = true;
                }
            }
            if (!addeed) {
                pickUpGames.add(new ArrayList<>(Arrays.asList(game)));
            }
        }
        this.pickUpGames = PickUpFragHelper.sortPickUpGamesAscendingBasedOnDate(pickUpGames);
    }

    private boolean isGameRepeated(ArrayList<PickUpGame> pickUpGames, PickUpGame usersGame) {

        for (PickUpGame game : pickUpGames) {

            if (usersGame.getGameID().equals(game.getGameID()))
                return true;
        }
        return false;
    }

    /**
     * Keeps the keys whose first eight characters parse to a date that is in the past and later
     * than 2018, sorts them as strings and returns the last 50.
     */
    private ArrayList<String> getUsersGameIDs(AppUser appUser) {

        ArrayList<String> recentGameIDs = new ArrayList<>();

        if (appUser == null) return recentGameIDs;

        ArrayList<String> sortedGameIDs = new ArrayList<>();

        for (String gameKey : appUser.getGameIDs().keySet()) {

            Date gameDate = DateHelper.getDateFromShortDateString(gameKey.substring(0, 8));

            if (gameDate == null) continue;

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(gameDate);
            int year = calendar.get(Calendar.YEAR);

            if (DateHelper.isDateInThePast(gameDate) && year > 2018)
                sortedGameIDs.add(gameKey);
        }

        // keep only the 50 most recent past games
        Collections.sort(sortedGameIDs);
        // With 70 qualifying keys, startFrom is 20, which keeps indexes 20 to 69. With 30 keys it
        // is minus 20, clamped to 0, which keeps all 30.
        int startFrom = sortedGameIDs.size() - 50;
        if (startFrom < 0) startFrom = 0;
        recentGameIDs.addAll(sortedGameIDs.subList(startFrom, sortedGameIDs.size()));

        return recentGameIDs;
    }

    private void checkIfAllUpdatedAndRun(Updated updated, CompletionHandlerBoolean savedHandler) {
        if (updated.everythingUpdated()) {
            savedHandler.handle(true);
        }
    }

    /**
     * The games part of downloadPitchesAndGamesFor only completes when noOfDaysToLoad is greater
     * than startingPoint, because the day count must reach their difference.
     */
    private void updateGamesFor(int startingPoint, int noOfDaysToLoad, CompletionHandlerBoolean savedHandler) {

        // The live list stays empty from here until the last day's reply swaps in loadedGames.
        pickUpGames.clear();
        ArrayList<ArrayList<PickUpGame>> loadedGames = new ArrayList<>();
        Counter daysAdded = new Counter();
        int totalDaysToLoad = noOfDaysToLoad - startingPoint;

        for (int i = startingPoint; i < noOfDaysToLoad; i ++) {

            String currentDateString = DateHelper.getCurrentDateStringPlus(i);
            firPickUpRead.getGameIDsFor(currentDateString, (String[] gameIDs) -> {

                // A day with no game IDs counts as loaded at once.
                if (gameIDs.length == 0) {
                    checkIfLastDayAndHandle(daysAdded, totalDaysToLoad, savedHandler, loadedGames);
                    return;
                }

                ArrayList<PickUpGame> pickUpGamesOnDate = new ArrayList<>();
                Counter gamesRead = new Counter();

                for (String gameID: gameIDs) {

                    firPickUpRead.getGameWith(gameID, (PickUpGame pickUpGame) -> {

                        if (pickUpGame != null)
                            pickUpGamesOnDate.add(pickUpGame);

                        // The day is stored and counted when the last of its replies arrives,
                        // whatever the order. This keeps each day to one count. A day with no
                        // readable game is counted but not stored.
                        gamesRead.increaseBy1();
                        if (gamesRead.getAmount() == gameIDs.length) {
                            PickUpFragHelper.sortGamesAscendingInArrayOfGamesByDate(pickUpGamesOnDate);
                            if (!pickUpGamesOnDate.isEmpty())
                                loadedGames.add(pickUpGamesOnDate);
                            checkIfLastDayAndHandle(daysAdded, totalDaysToLoad, savedHandler, loadedGames);
                        }
                    });
                }
            });
        }
    }

    /**
     * Every finished day, empty or not, adds one to the count. When the count reaches the number
     * of days requested, the gathered lists are sorted by their first game's date and become the
     * cache; for example, 7 days of which 2 have games give a cache of 2 day lists.
     */
    private void checkIfLastDayAndHandle(Counter daysAdded, int totalDaysToLoad,
                                         CompletionHandlerBoolean savedHandler, ArrayList<ArrayList<PickUpGame>> loadedGames) {
        daysAdded.increaseBy1();
        if (daysAdded.getAmount() == totalDaysToLoad) {
            this.pickUpGames = PickUpFragHelper.sortPickUpGamesAscendingBasedOnDate(loadedGames);
            savedHandler.handle(true);
        }
    }

    private void updateSettingsLinks(CompletionHandlerBoolean savedHandler) {

        FirSettingsRead.getSettingsLinks(cityKey, currentSportKey, new CompletionHandlerSettingLinkInfo() {
            @Override
            public void handle(ArrayList<SettingLinkInfo> settingLinkInfoList) {
                settingLinks = settingLinkInfoList;
                savedHandler.handle(true);
            }
        });
    }

    /**
     * Until the reply arrives, getPitches returns an empty map; afterwards the field points at the
     * map the reader supplied.
     */
    private void updatePitches(CompletionHandlerBoolean savedHandler) {

        pitches.clear();

        firPickUpRead.getAllPitches(new CompletionHandlerPitch() {
            @Override
            public void handle(Map<String, Pitch> pitchMap) {

                pitches = pitchMap;
                savedHandler.handle(true);
            }
        });
    }

    /**
     * Re-reads one game and swaps it in place, matched by date string and then by ID. savedHandler
     * gets the fetched game whether or not it was already cached, or null when it cannot be read.
     */
    public void updateFor(String gameID, CompletionHandlerGame savedHandler) {

        firPickUpRead.getGameWith(gameID, new CompletionHandlerGame() {
            @Override
            public void handle(PickUpGame game) {

                if (game == null) {
                    savedHandler.handle(null);
                    return;
                }

                // Only a game already in the cache is swapped in; a game that is not found goes to
                // savedHandler but is not added.
                for (int i = 0; i < pickUpGames.size(); i ++) {
                    if (pickUpGames.get(i).get(0).getDateString().equals(game.getDateString())) {
                        for (int j = 0; j < pickUpGames.get(i).size(); j ++) {
                            if (pickUpGames.get(i).get(j).getGameID().equals(game.getGameID())) {
                                pickUpGames.get(i).set(j, game);
                                savedHandler.handle(game);
                                return;
                            }
                        }
                    }
                }
                savedHandler.handle(game);
            }
        });
    }

    /**
     * A missing welcome flag counts as not a welcome message, so only a chat whose last message is
     * a welcome message sent by the current user is hidden.
     */
    private Boolean isChatNotAllowedDueToWelcomeMessage(Chat chat, String currentUserID) {

        Boolean isWelcomeMessage = chat.getLastMessage().getWelcomeMessage() == null ? false : chat.getLastMessage().getWelcomeMessage();
        Boolean thisUsersWelcomeMessage = chat.getLastMessage().getUserID().equals(currentUserID);

        return isWelcomeMessage && thisUsersWelcomeMessage;
    }

    /**
     * Watches the user's chat IDs and, for each ID, the chat stored under features/chats/chatList/
     * followed by that ID. Each chat update replaces the cached entry with the same path, or
     * appends the chat, then sends a chatsUpdated broadcast. Null chats and the user's own
     * welcome-message chats are ignored, and no broadcast is sent for them.
     */
    public void observeChatsForCurrentUser(String currentUserID, LocalBroadcastManager localBroadcastManager) {

        FirChatRead.observeChatIDsOfUser(currentUserID, new CompletionHandlerString() {
            @Override
            public void handle(String id) {
                String firebaseMessageID = "features/chats/chatList/" + id;

                FirChatRead.observeChatAt(firebaseMessageID, currentUserID, new CompletionHandlerChat() {
                    @Override
                    public void handle(Chat chat) {

                        if (chat == null) return;

                        if (isChatNotAllowedDueToWelcomeMessage(chat, currentUserID)) return;

                        ArrayList<Chat> chats = getChats();
                        Integer foundChatIndex = null;

                        // The loop runs to the end, so if two entries share the path, the later
                        // one is replaced.
                        for (int i = 0; i < chats.size(); i ++) {
                            if (chats.get(i).getFirebaseMessageID().equals(firebaseMessageID)) {
                                foundChatIndex = i;
                            }
                        }

                        if (foundChatIndex != null) {
                            chats.set(foundChatIndex, chat);
                        } else {
                            chats.add(chat);
                        }
                        // The local chats is the list getChats returned, already changed in place,
                        // so this writes back the same reference.
                        PickUpDataCache.this.chats = chats;

                        sendBroadcast("chatsUpdated", localBroadcastManager);
                    }
                });
            }
        });
    }

    /**
     * The message string becomes the intent action, so receivers must register for that action
     * name.
     */
    private void sendBroadcast(String msg, LocalBroadcastManager localBroadcastManager) {
        Intent intent = new Intent(msg);
        localBroadcastManager.sendBroadcast(intent);
    }

}
