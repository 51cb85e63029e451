/*
 * Stores a payment token for a user and country in the Realtime Database, waits for that node to
 * be rewritten with a result, and can read back or delete the stored source. All four methods
 * address users/allUsers/usersDetailed/<userID>/stripe/sources/<countryCode>/androidSource, with
 * the country code taken from Country.getStripeCountryCode(). addSourceToCustomer writes {"token":
 * ...} and then starts watchForSourceResponse. That watcher treats the node as pending while
 * "token" is present, and reports success or the "error" text once it is gone. getCurrentSource
 * reads the settled node and parses it into a CardStripeSource.
 */
package com.fenlator.JustPlay.PickUp;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.JustPlay.C;
import com.fenlator.JustPlay.Cities.Country;

import java.util.HashMap;
import java.util.Map;

public class FirStripe {

    /**
     * This child name is fixed, so there is one stored source node per user and country, and each
     * new token overwrites the previous one.
     */
    private static String sourceIDRef = "androidSource";

    /**
     * setValue replaces the whole node, so any previously stored source fields are dropped. The
     * watcher is attached after the write. Because local writes appear at once, its first callback
     * usually sees the token and keeps waiting for the rewritten node.
     */
    static void addSourceToCustomer(String token, String userID, final CompletionHandlerStripeResult savedHandler, Country country) {

        Map<String, Object> tokenData = new HashMap<>();
        String countryCode = country.getStripeCountryCode();

        tokenData.put("token", token);
        DatabaseReference ref = C.database.child("users/allUsers/usersDetailed/" + userID + "/stripe/sources/" + countryCode + "/" + sourceIDRef);
        ref.setValue(tokenData);
        watchForSourceResponse(userID, savedHandler, country);

    }

    private static void watchForSourceResponse(final String userID, final CompletionHandlerStripeResult savedHandler, Country country) {
        String countryCode = country.getStripeCountryCode();
        DatabaseReference ref;

        ref = C.database.child("users/allUsers/usersDetailed/" + userID + "/stripe/sources/" + countryCode + "/" + sourceIDRef);
        // Stays attached across updates and is removed only after a success or error result is
        // delivered. A missing node, an empty map or a cast failure reports failure but leaves it
        // attached.
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Map<String, Object> mHashMap = (HashMap<String, Object>) dataSnapshot.getValue();
                    if (mHashMap == null || mHashMap.size() == 0) {
                        savedHandler.handleStripeResult(new StripeResult(false, "casting error"));
                        return;
                    }
                    // no response yet
                    if (mHashMap.containsKey("token")) return;

                    // Once "token" is gone, a node with "error" reports failure with that text,
                    // for example {"error": "declined"} gives StripeResult(false, "declined"). Any
                    // other content counts as success with a null message.
                    if (mHashMap.containsKey("error")) {
                        String errorDescription = (String) mHashMap.get("error");
                        StripeResult result = new StripeResult(false, errorDescription);
                        savedHandler.handleStripeResult(result);
                    } else {
                        StripeResult result = new StripeResult(true, null);
                        savedHandler.handleStripeResult(result);
                    }
                    // Here this is the anonymous listener, so only this watcher is detached, and
                    // later writes to the node are no longer reported through savedHandler.
                    ref.removeEventListener(this);
                } catch (ClassCastException e) {
                    savedHandler.handleStripeResult(new StripeResult(false, "casting error"));
                }

            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listen reports failure with the message "cancelled".
                savedHandler.handleStripeResult(new StripeResult(false, "cancelled"));
            }
        });

    }



    static void removeSourceFromCustomer(String userID, Country country) {

        String countryCode = country.getStripeCountryCode();
        DatabaseReference ref;

        ref = C.database.child("users/allUsers/usersDetailed/" + userID + "/stripe/sources/" + countryCode + "/" + sourceIDRef);
        // removeValue deletes the whole node, including any pending token or stored result. No
        // handler is taken, so completion is not reported.
        ref.removeValue();


    }

    /**
     * Reads the stored source once. Null is reported for a missing node, a pending token, an
     * error, an object other than source, a type other than card, a missing card map, any cast
     * or enum failure, or a cancelled read.
     */
    static void getCurrentSource(String userID, final CompletionHandlerSource savedHandler, Country country) {

        String countryCode = country.getStripeCountryCode();
        DatabaseReference ref;

        ref = C.database.child("users/allUsers/usersDetailed/" + userID + "/stripe/sources/" + countryCode + "/" + sourceIDRef);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {

                    Map<String, Object> mHashMap = (HashMap<String, Object>) dataSnapshot.getValue();

                    if (mHashMap == null) {
                        savedHandler.handleSource(null);
                        return;
                    }

                    // no response yet
                    if (mHashMap.containsKey("token")) {
                        savedHandler.handleSource(null);
                        return;
                    }

                    if (mHashMap.containsKey("error")) {
                        savedHandler.handleSource(null);
                        return;
                    }

                    String sourceID;
                    sourceID = (String) mHashMap.get("id");

                    String sourceTypeString;
                    StripeSourceType sourceType;
                    sourceTypeString = (String) mHashMap.get("object");
                    if (!sourceTypeString.equals("source")) {
                        savedHandler.handleSource(null);
                        return;
                    }
                    sourceTypeString = (String) mHashMap.get("type");

                    // only card sources are supported
                    if (sourceTypeString.equals("card")) {
                        sourceType = StripeSourceType.valueOf(sourceTypeString);
                    } else {
                        sourceType = null;
                    }

                    if (sourceType == null) {
                        savedHandler.handleSource(null);
                        return;
                    }

                    // Reaching the switch means sourceType is card. The source ID comes from "id",
                    // and brand, last four, expiry month and year come from the "card" map's
                    // "brand", "last4", "exp_month" and "exp_year". Missing card fields are passed
                    // on as null.
                    switch (sourceType) {
                        case card:
                            Map<String, Object> cardDictionary = (HashMap<String, Object>) mHashMap.get("card");

                            if (cardDictionary == null) {
                                savedHandler.handleSource(null);
                                return;
                            }

                            String brand;
                            String lastFour;

                            brand = (String) cardDictionary.get("brand");
                            lastFour = (String) cardDictionary.get("last4");

                            Integer expMonth, expYear;
                            expMonth = ParsingHelp.getIntegerFromDictionary("exp_month", cardDictionary);
                            expYear = ParsingHelp.getIntegerFromDictionary("exp_year", cardDictionary);

                            StripeSource source = new CardStripeSource(sourceID, brand, lastFour, expMonth, expYear, sourceType);
                            savedHandler.handleSource(source);
                            break;
                        default:
                            break;
                    }

                } catch (ClassCastException | IllegalArgumentException e) {

                    savedHandler.handleSource(null);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                savedHandler.handleSource(null);
            }
        });
    }
}
