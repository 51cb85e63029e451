// Stands in for the Cloud Function checkPromoCode: checks a promo code against app/promoCodes in the database stand-in.
package com.fenlator.JustPlay.stubs.callables;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.functions.CallableRegistry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Request (PromoCodeDataCache): promoCode, cityID, sportID, gameID, locationID, dateOfGameString,
 * phoneID, userID. Answer: status "true" with message and newCostOfGame (Integer cents, the new
 * total of the booking), or status "false" with errorMessage.
 * A code is app/promoCodes/CODE: newCostOfGame, message, validUntil (yyyyMMddHHmmss, local time)
 * and cities/city/sport: true for the games it may be used on.
 */
@SuppressWarnings("unchecked")
public class CheckPromoCode implements CallableRegistry.Handler {

    @Override
    public Object handle(Object data) {
        Map<String, Object> request = (Map<String, Object>) data;
        String code = (String) request.get("promoCode");
        String problem = problemWith(code, (String) request.get("cityID"), (String) request.get("sportID"));
        Map<String, Object> answer = new HashMap<>();
        if (problem != null) {
            answer.put("status", "false");
            answer.put("errorMessage", problem);
        } else {
            Map<String, Object> promoCode = promoCode(code);
            answer.put("status", "true");
            answer.put("message", promoCode.get("message"));
            answer.put("newCostOfGame", newCostOfGame(code));
        }
        return answer;
    }

    /** Null when the code may be used on a game of this city and sport, else what is wrong. */
    static String problemWith(String code, String cityID, String sportID) {
        Map<String, Object> promoCode = promoCode(code);
        if (promoCode == null) return "This promo code does not exist.";
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        if (now.compareTo((String) promoCode.get("validUntil")) > 0) return "This promo code has expired.";
        Object allowed = FirebaseDatabase.read("app/promoCodes/" + code + "/cities/" + cityID + "/" + sportID);
        if (!Boolean.TRUE.equals(allowed)) return "This promo code can't be used for this game.";
        return null;
    }

    static int newCostOfGame(String code) {
        return ((Number) promoCode(code).get("newCostOfGame")).intValue();
    }

    private static Map<String, Object> promoCode(String code) {
        if (code == null || code.isEmpty() || code.contains("/")) return null;
        return (Map<String, Object>) FirebaseDatabase.read("app/promoCodes/" + code);
    }
}
