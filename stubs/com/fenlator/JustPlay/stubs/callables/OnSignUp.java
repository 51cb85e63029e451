// Stands in for the Cloud Function onSignUp: records a new user's sign-up in the database stand-in.
package com.fenlator.JustPlay.stubs.callables;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.functions.CallableRegistry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Request (LoginActivity.onConfirmPressed): userID, userName, cityID, sportID. Writes
 * users/allUsers/usersDetailed/userID/signUp {cityID, sportID, dat} (outside userBasics, which the
 * app rewrites whole). Answer: status "true"; the app reads none of it.
 */
@SuppressWarnings("unchecked")
public class OnSignUp implements CallableRegistry.Handler {

    @Override
    public Object handle(Object data) {
        Map<String, Object> request = (Map<String, Object>) data;
        Map<String, Object> signUp = new HashMap<>();
        signUp.put("cityID", request.get("cityID"));
        signUp.put("sportID", request.get("sportID"));
        signUp.put("dat", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        FirebaseDatabase.getInstance().getReference("users/allUsers/usersDetailed/" + request.get("userID") + "/signUp").setValue(signUp);

        Map<String, Object> answer = new HashMap<>();
        answer.put("status", "true");
        return answer;
    }
}
