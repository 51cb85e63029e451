/*
 * Asks the checkPromoCode Firebase callable whether a promo code applies to a pickup game, and
 * reports the outcome to a CompletionHandlerPromoCodeData. Game, place, phone and user details go
 * out in one map. The answer's status decides what the handler gets: a PromoCodeData with the
 * code, message and new cost, or one with only an error message. A missing phone, no connection, a
 * failed call or an answer without a status all end in a generic error.
 */
package com.fenlator.JustPlay.PickUp;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.IsConnected;

import java.util.HashMap;
import java.util.Map;

class PromoCodeDataCache {
    private static FirebaseFunctions functions;

    /**
     * Every branch below hands savedHandler one PromoCodeData; the offline and missing-phone
     * failures arrive before this method returns, the rest later from the task continuation.
     */
    public static void sendPromoCodeToCheck(String codeToCheck, PickUpGame game, String countryID, String sportID, String userId, String phone,  CompletionHandlerPromoCodeData savedHandler) {
        // Without a phone ID the request is never built, so no network call is made.
        if (phone == null) {
            savedHandler.handle(new PromoCodeData(null, null, null, "There was an error checking this promocode"));
            return;
        }

        // The static IsConnected.isConnected flag is read at call time; when it is false the else
        // branch at the end reports the generic error.
        if (IsConnected.isConnected) {
            Map<String, Object> data = new HashMap<>();
            data.put("promoCode", codeToCheck);
            // countryID goes out under the key cityID; these key names have to match what the
            // callable reads.
            data.put("cityID", countryID);
            data.put("sportID", sportID);
            data.put("gameID", game.getGameID());
            data.put("locationID", game.getLocationID());
            String stringDateOfGame = DateHelper.getDateAndTimeStringFrom(game.getDate());
            data.put("dateOfGameString", stringDateOfGame);
            data.put("phoneID", phone);
            data.put("userID", userId);

            functions = FirebaseFunctions.getInstance();
            functions.getHttpsCallable("checkPromoCode")
                    .call(data)
                    .continueWith(new Continuation<HttpsCallableResult, String>() {
                        @Override
                        public String then(@NonNull Task<HttpsCallableResult> task) {
                            // This continuation runs on either success or failure; a failure is
                            // reported as a failed check, as getResult() would throw.
                            if (!task.isSuccessful()) {
                                savedHandler.handle(new PromoCodeData(null, null, null, "There was an error checking this promo code"));
                                return "result";
                            }
                            // The callable's data is read as a map with string keys; an answer
                            // without a status key falls through to the generic error below.
                            Map<String, Object> result = (HashMap<String, Object>) task.getResult().getData();
                            if (result.containsKey("status")) {
                                String status = (String) result.get("status");
                                String errorMessage = (String) result.get("errorMessage");
                                String message = (String) result.get("message");
                                Integer newCost = (Integer) result.get("newCostOfGame");
                                // Success is the string "true", compared with String.equals; any
                                // other status string takes the else branch and passes on the
                                // server's errorMessage, which is null if the answer has none.
                                if (status.equals("true")) {
                                    PromoCodeData data = new PromoCodeData(codeToCheck, message, newCost, "There was an error checking this promo code");
                                    savedHandler.handle(data);
                                } else {
                                    PromoCodeData data = new PromoCodeData(null, null, null, errorMessage);
                                    savedHandler.handle(data);
                                }
                            } else {
                                PromoCodeData data = new PromoCodeData(null, null, null, "There was an error checking this promo code");
                                savedHandler.handle(data);
                            }
                            return "result";
                        }
                    });
        } else {
            savedHandler.handle(new PromoCodeData(null, null, null, "There was an error checking this promocode"));
        }
    }
}
