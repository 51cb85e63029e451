// Stands in for the Cloud Function removePlayers: takes players out of a pick-up game in the database stand-in and refunds them.
package com.fenlator.JustPlay.stubs.callables;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.functions.CallableRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.fenlator.JustPlay.stubs.callables.AddPlayersToGame.gamePath;
import static com.fenlator.JustPlay.stubs.callables.AddPlayersToGame.intOf;
import static com.fenlator.JustPlay.stubs.callables.AddPlayersToGame.refusal;
import static com.fenlator.JustPlay.stubs.callables.AddPlayersToGame.set;
import static com.fenlator.JustPlay.stubs.callables.AddPlayersToGame.team;

/**
 * Request (GameAddingController.tryToRemovePlayerFrom): gameID, cityID, sportID, currency,
 * playersToRemove [uid], isAppUser, whoIsDoingRemoval (may be absent). Answer: status "true", or
 * status "false" with errorMessage when a player is not in the game (then nothing is changed).
 *
 * Each player leaves pla1/pla2, the game leaves their gam, and what addPlayersToGame recorded at
 * gamesDetailed/gameID/payments/uid goes back to its payer's payment/balances/currency. When the
 * organiser leaves, the game's hostInfo goes too: the game screen draws the host section from both.
 */
@SuppressWarnings("unchecked")
public class RemovePlayers implements CallableRegistry.Handler {

    @Override
    public Object handle(Object data) {
        Map<String, Object> request = (Map<String, Object>) data;
        String gameID = (String) request.get("gameID");
        String game = gamePath((String) request.get("cityID"), (String) request.get("sportID"), gameID);
        List<String> uids = (List<String>) request.get("playersToRemove");

        Map<String, Object> gameData = (Map<String, Object>) FirebaseDatabase.read(game + "/gameData");
        if (gameData == null) return refusal("This game no longer exists.");
        Map<String, Object> players = new HashMap<>(team(gameData, "pla1"));
        players.putAll(team(gameData, "pla2"));
        for (String uid : uids) {
            if (!players.containsKey(uid)) return refusal("This player is not in this game.");
        }

        for (String uid : uids) {
            Map<String, Object> entry = (Map<String, Object>) players.get(uid);
            if (Boolean.TRUE.equals(entry.get("organizer"))) set(game + "/gameData/hostInfo", null);
            set(game + "/gameData/pla1/" + uid, null);
            set(game + "/gameData/pla2/" + uid, null);
            set("users/allUsers/usersDetailed/" + uid + "/userBasics/gam/" + gameID, null);

            Map<String, Object> payment = (Map<String, Object>) FirebaseDatabase.read(game + "/payments/" + uid);
            if (payment != null && intOf(payment.get("amount")) > 0) {
                String balancePath = "users/allUsers/usersDetailed/" + payment.get("payerID") + "/payment/balances/" + request.get("currency");
                set(balancePath, intOf(FirebaseDatabase.read(balancePath)) + intOf(payment.get("amount")));
            }
            set(game + "/payments/" + uid, null);
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", "true");
        return answer;
    }
}
