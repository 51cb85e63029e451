/*
 * Adds players to a pick-up game or removes them by calling cloud functions, then refreshes the
 * cached game before reporting back. Both paths build a payload map and pass it to
 * makeHTTPCallWith. That method calls the named callable function and turns its response into a
 * success flag, an optional error message and an optional amount to charge through Stripe. A
 * successful add is also logged to analytics as a purchase before the caller's handler runs.
 */
package com.fenlator.JustPlay.PickUp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.IsConnected;
import com.fenlator.JustPlay.Player;
import com.fenlator.JustPlay.analytics.managers.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;

class GameAddingController {
    /**
     * Refreshed for the game after each successful call, so callers see updated data by the time
     * their handler runs.
     */
    private PickUpDataCache pickUpDataCache;
    /**
     * Reassigned on every call in makeHTTPCallWith.
     */
    private FirebaseFunctions mFunctions;

    GameAddingController(PickUpDataCache pickUpDataCache) {
        this.pickUpDataCache = pickUpDataCache;
    }

    /**
     * Keys each player's name and photo by uid; two players with the same uid collapse into one
     * entry, the later one winning.
     */
    private HashMap<String, HashMap<String, String>> makePlayerArrayHttpSendable(ArrayList<Player> players) {
        HashMap<String, HashMap<String, String>> finalSendablePlayers = new HashMap<String, HashMap<String, String>>();
        for (final Player player: players) {
            HashMap<String, String> data = new HashMap<>(0);
            data.put("pnam", player.getName());
            data.put("url", player.getPhotoString());
            finalSendablePlayers.put(player.getUid(), data);
        }
        return finalSendablePlayers;
    }

    void tryToAddPlayersToTeam(ArrayList<Player> players, final PickUpGame game, final City city, final String sportKey, String userWhoIsMakingTheRequestID, GamePaymentMethod paymentMethod, String phoneID, String promoCode, boolean wantsToBeOrganizer, final Integer currentCredit, final Context context, final CompletionHandlerBooleanStringInteger saveHandler) {
        final HashMap<String, HashMap<String, String>> finalSendablePlayers = this.makePlayerArrayHttpSendable(players);

        // Sent as null unless both a promo code and a phone ID are given; when present it repeats
        // the game, city and user context for the backend.
        HashMap<String, String> promoCodeData = null;
        if (promoCode != null && phoneID != null) {
            promoCodeData = new HashMap<>();
            promoCodeData.put("promoCode", promoCode);
            promoCodeData.put("cityID", city.getName());
            promoCodeData.put("sportID", sportKey);
            promoCodeData.put("gameID", game.getGameID());
            promoCodeData.put("locationID", game.getLocationID());
            promoCodeData.put("dateOfGameString", DateHelper.getDateAndTimeStringFrom(game.getDate()));
            promoCodeData.put("phoneID", phoneID);
            promoCodeData.put("userID", userWhoIsMakingTheRequestID);
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("userWhoAddedID", userWhoIsMakingTheRequestID);
        data.put("gameID", game.getGameID());
        // The backend receives the enum's identifier, so payByCredit is sent as payByBalance.
        data.put("gamePaymentMethod", paymentMethod.identifier);
        data.put("players", finalSendablePlayers);
        data.put("cityID", city.getName());
        data.put("sportID", sportKey);
        data.put("currency", city.getCurrency());
        data.put("country", city.getCountry().getStripeCountryCode());
        data.put("promoCodeData", promoCodeData);
        data.put("wantsToBeOrganizer", wantsToBeOrganizer);

        makeHTTPCallWith("addPlayersToGame", game.getGameID(), data, new CompletionHandlerBooleanStringInteger() {
            @Override
            public void handle(Boolean success, String errorMessage, Integer amountToSpendOnStripe) {
                // Analytics is logged only on success and before the caller's handler runs.
                if (success) {
                    logPurchase(paymentMethod, game, city, players, currentCredit, context);
                }
                saveHandler.handle(success, errorMessage, amountToSpendOnStripe);
            }
        });
    }

    /**
     * Only payByStripe logs a non-zero amount: the player count times the game's cost, minus
     * current credit when it is known. For example 3 players at 500 with 200 credit log 1300;
     * other payment methods log 0.
     */
    private void logPurchase(GamePaymentMethod gamePaymentMethod, PickUpGame game, City city, ArrayList<Player> players, Integer currentCredit, Context context) {
        int amount = 0;
        if (gamePaymentMethod == GamePaymentMethod.payByStripe) {
            Integer cost = game.getGamePaymentInfo().getCost();
            int totalCost = players.size() * cost;
            if (currentCredit != null) {
                amount = totalCost - currentCredit;
            } else {
                amount = totalCost;
            }
        }
        AnalyticsManager manager = new AnalyticsManager(context);
        manager.logPurchase(amount, city.getCurrency(), new HashMap<>());
    }

    void tryToRemovePlayerFrom(Player playerBeingRemoved, String gameID, City city, String sportKey, String whoIsDoingRemoval, CompletionHandlerBooleanStringInteger completionHandlers){
        // Removes one player per call although the backend receives a list; isAppUser tells the
        // backend whether the player object is an AppUser.
        final boolean isAppUser = playerBeingRemoved instanceof AppUser;
        final ArrayList<String> playerIDsToRemove = new ArrayList<>(); playerIDsToRemove.add(playerBeingRemoved.getUid());

        HashMap<String, Object> data = new HashMap<>();
        data.put("gameID", gameID);
        data.put("isAppUser", isAppUser);
        data.put("playersToRemove", playerIDsToRemove);
        data.put("cityID", city.getName());
        data.put("sportID", sportKey);
        // The removing user's ID is left out entirely when null rather than sent as null.
        if (whoIsDoingRemoval != null) {
            data.put("whoIsDoingRemoval", whoIsDoingRemoval);
        }
        data.put("currency", city.getCurrency());

        makeHTTPCallWith("removePlayers", gameID, data, completionHandlers);
    }

    private void makeHTTPCallWith(final String functionName, final String gameID, final HashMap<String, Object> data, final CompletionHandlerBooleanStringInteger savedHandler) {
        // When offline the function is not called and the handler gets false with no message, the
        // same result as a failed call.
        if (!IsConnected.isConnected) {
            savedHandler.handle(false, null, null);
            return;
        }

        mFunctions = FirebaseFunctions.getInstance();
        mFunctions.getHttpsCallable(functionName)
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        // This continuation runs on either success or failure. A failed call
                        // (network, server or timeout) fails like an offline one.
                        String result = "result";
                        if (!task.isSuccessful()) {
                            savedHandler.handle(false, null, null);
                            return result;
                        }
                        // The result is read as a map with a string status; status "true" carries
                        // amountToSpendOnStripe, and any other status carries errorMessage.
                        HashMap<String, Object> returnData = (HashMap<String, Object>) task.getResult().getData();
                        if (returnData.containsKey("status")) {
                            String status = (String) returnData.get("status");
                            if (status.equals("true")) {
                                Integer amountToSpendOnStripe = (Integer) returnData.get("amountToSpendOnStripe");
                                // The handler waits until the cache has reloaded this game, so a
                                // caller that reads the cache in its handler sees the change.
                                pickUpDataCache.updateFor(gameID, new CompletionHandlerGame() {
                                    @Override
                                    public void handle(PickUpGame game) {
                                        savedHandler.handle(true, null, amountToSpendOnStripe);
                                    }
                                });
                            } else {
                                String errorMessage = (String) returnData.get("errorMessage");
                                savedHandler.handle(false, errorMessage, null);
                            }
                        } else {
                            // A response without status counts as a failure with no message.
                            savedHandler.handle(false, null, null);
                        }
                        return result;
                    }
                });
    }
}
