// Stands in for the Cloud Function addPlayersToGame: adds players to a pick-up game in the database stand-in and charges for them.
package com.fenlator.JustPlay.stubs.callables;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.functions.CallableRegistry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request (GameAddingController.tryToAddPlayersToTeam): userWhoAddedID, gameID, cityID, sportID,
 * currency, country, gamePaymentMethod ("payByBalance", "payAtPitch" or "payByStripe"), players
 * {uid: {pnam, url}}, promoCodeData (null or {promoCode, cityID, sportID, ...}), wantsToBeOrganizer.
 * Answer: status "true" (payByStripe adds amountToSpendOnStripe, Integer cents), or status "false"
 * with errorMessage.
 *
 * The price is the game's cost per player, or a valid promo code's newCostOfGame for the whole
 * booking, paid by the adder from payment/balances/currency. payAtPitch takes nothing. payByStripe
 * takes the balance when it covers the price (answering 0); otherwise it writes nothing and answers
 * the rest, to be paid by card (createPayment, which answers unpaid here).
 * Each player goes into the smaller team (pla1 first); an organiser is marked organizer: true, takes
 * the place of the placeholder organiser and brings their hostInfo to the game. What each player
 * cost is kept at gamesDetailed/gameID/payments/uid {payerID, amount} for removePlayers.
 */
@SuppressWarnings("unchecked")
public class AddPlayersToGame implements CallableRegistry.Handler {

    static final String PLACEHOLDER_ORGANISER = "organiserID12345";
    private static final List<String> ORGANISER_ROLES = Arrays.asList("organiser", "organiserButNotFreePlayer", "admin");

    @Override
    public Object handle(Object data) {
        Map<String, Object> request = (Map<String, Object>) data;
        String cityID = (String) request.get("cityID");
        String sportID = (String) request.get("sportID");
        String gameID = (String) request.get("gameID");
        String game = gamePath(cityID, sportID, gameID);
        String payerID = (String) request.get("userWhoAddedID");
        String method = (String) request.get("gamePaymentMethod");
        Map<String, Map<String, Object>> players = (Map<String, Map<String, Object>>) request.get("players");
        boolean organiser = Boolean.TRUE.equals(request.get("wantsToBeOrganizer"));
        String user = "users/allUsers/usersDetailed/" + payerID;

        Map<String, Object> gameData = (Map<String, Object>) FirebaseDatabase.read(game + "/gameData");
        if (gameData == null) return refusal("This game no longer exists.");
        if (Boolean.TRUE.equals(gameData.get("can"))) return refusal("This game has been cancelled.");
        if (organiser && !ORGANISER_ROLES.contains(FirebaseDatabase.read(user + "/userBasics/userRoles/" + cityID + "/" + sportID))) {
            return refusal("Only organisers can host a game.");
        }
        Map<String, Object> pla1 = team(gameData, "pla1");
        Map<String, Object> pla2 = team(gameData, "pla2");
        if (organiser) {
            pla1.remove(PLACEHOLDER_ORGANISER);
            pla2.remove(PLACEHOLDER_ORGANISER);
        }
        int places = intOf(gameData.get("max")) - pla1.size() - pla2.size();
        if (players.size() > places) {
            return refusal(places <= 0 ? "This game is full." : "Only " + places + " places are left in this game.");
        }

        int price = intOf(gameData.get("cost")) * players.size();
        Map<String, Object> promoCodeData = (Map<String, Object>) request.get("promoCodeData");
        if (promoCodeData != null) {
            String code = (String) promoCodeData.get("promoCode");
            String problem = CheckPromoCode.problemWith(code, cityID, sportID);
            if (problem != null) return refusal(problem);
            price = CheckPromoCode.newCostOfGame(code);
        }

        String balancePath = user + "/payment/balances/" + request.get("currency");
        int balance = intOf(FirebaseDatabase.read(balancePath));
        Map<String, Object> answer = new HashMap<>();
        if ("payByStripe".equals(method)) {
            answer.put("amountToSpendOnStripe", Math.max(price - balance, 0));
            if (price > balance) {
                answer.put("status", "true");
                return answer;
            }
        } else if ("payByBalance".equals(method)) {
            if (price > balance) return refusal("You don't have enough credit to pay for this game.");
        } else if ("payAtPitch".equals(method)) {
            price = 0;
        } else {
            return refusal("Unknown payment method: " + method);
        }
        if (price > 0) set(balancePath, balance - price);

        // the price shared out over the players, the odd cents on the first
        int each = price / players.size();
        int first = price - each * (players.size() - 1);
        for (Map.Entry<String, Map<String, Object>> player : players.entrySet()) {
            String uid = player.getKey();
            Map<String, Object> entry = new HashMap<>(player.getValue());
            if (organiser && uid.equals(payerID)) entry.put("organizer", true);
            (pla1.size() <= pla2.size() ? pla1 : pla2).put(uid, entry);

            Map<String, Object> payment = new HashMap<>();
            payment.put("payerID", payerID);
            payment.put("amount", first);
            set(game + "/payments/" + uid, payment);
            first = each;

            if (Boolean.TRUE.equals(FirebaseDatabase.read("users/allUsers/usersJustUid/" + uid))) {
                set("users/allUsers/usersDetailed/" + uid + "/userBasics/gam/" + gameID, true);
            }
            set(game + "/gameData/spotIDs/" + uid, null);
        }
        set(game + "/gameData/pla1", pla1);
        set(game + "/gameData/pla2", pla2);
        if (organiser) {
            Object hostInfo = FirebaseDatabase.read(user + "/userBasics/hostInfo");
            if (hostInfo != null) set(game + "/gameData/hostInfo", hostInfo);
        }
        answer.put("status", "true");
        return answer;
    }

    static String gamePath(String cityID, String sportID, String gameID) {
        return "games/cities/" + cityID + "/" + sportID + "/pickUp/gamesDetailed/" + gameID;
    }

    static Map<String, Object> team(Map<String, Object> gameData, String key) {
        Map<String, Object> team = (Map<String, Object>) gameData.get(key);
        return team == null ? new HashMap<>() : team;
    }

    /** A stored whole number (Long) as int; nothing stored counts as 0. */
    static int intOf(Object value) {
        return value == null ? 0 : ((Number) value).intValue();
    }

    static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    static Map<String, Object> refusal(String errorMessage) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", "false");
        answer.put("errorMessage", errorMessage);
        return answer;
    }
}
