package com.fenlator.JustPlay.PickUp;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.fenlator.JustPlay.AppDataSingleton;
import com.stripe.android.EphemeralKeyProvider;
import com.stripe.android.EphemeralKeyUpdateListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches Stripe ephemeral keys for the current user through the createCustomerKey callable
 * function.
 */
public class StripeEphemeralKeyProvider implements EphemeralKeyProvider {
    @Override
    public void createEphemeralKey(@NonNull String apiVersion, @NonNull final EphemeralKeyUpdateListener keyUpdateListener) {
        try {
            // Needs a current user and a city with a country. If either lookup throws, the
            // exception is logged and the listener is told of the failure.
            AppUser user = AppDataSingleton.getAppData().getCurrentUserDataCache().getCurrentUser();
            String userID = user.getUid();
            Map<String, Object> data = new HashMap<>();
            data.put("api_version", apiVersion);
            data.put("country", AppDataSingleton.getAppData().getCity().getCountry().getStripeCountryCode());
            data.put("userWhoAddedID", userID);

            FirebaseFunctions.getInstance()
                .getHttpsCallable("createCustomerKey")
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        // This continuation runs on either success or failure; a failure goes to
                        // the listener, as getResult() would throw.
                        if (!task.isSuccessful()) {
                            keyUpdateListener.onKeyUpdateFailure(0, String.valueOf(task.getException().getMessage()));
                            return "result";
                        }
                        HttpsCallableResult result = task.getResult();
                        Log.d("TAG", "then: " + result);
                        HashMap<String, Object> data = (HashMap<String, Object>) result.getData();
                        Log.d("TAG", "then: " +"object" + data.get("object"));

                        // The key handed to Stripe is the returned data object as JSON.
                        keyUpdateListener.onKeyUpdate(new JSONObject(data).toString());

                        return "result";
                    }
                });
        } catch (Exception e) {
            // The try covers only building and sending the request. The continuation runs later,
            // outside it.
            Log.d("TAG", String.valueOf(e.getMessage()));
            keyUpdateListener.onKeyUpdateFailure(0, String.valueOf(e.getMessage()));
        }

    }
}
