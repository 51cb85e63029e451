// Stands in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served): accounts kept in memory, seeded from firebase-auth-seed.json
// (e-mail accounts, and the Facebook users that Facebook's server would vouch for, some already linked to a uid).
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    /** Accounts to start with, a resource at the root of the class path (stubs/ is a resource root). */
    static final String SEED = "firebase-auth-seed.json";

    private static FirebaseAuth instance;

    /** E-mail accounts by lower-case e-mail, and their passwords. */
    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    /** Facebook users' names by Facebook user id, and the accounts made for them by Facebook user id. */
    private final Map<String, String> facebookNames = new HashMap<>();
    private final Map<String, FirebaseUser> usersByFacebookId = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
            instance.loadSeed();
        }
        return instance;
    }

    private void loadSeed() {
        try (InputStream in = FirebaseAuth.class.getClassLoader().getResourceAsStream(SEED)) {
            if (in == null) return;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            JSONObject seed = new JSONObject(bytes.toString("UTF-8"));
            JSONArray accounts = seed.getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                String email = account.getString("email");
                String photoUrl = account.optString("photoUrl", null);
                FirebaseUser user = new FirebaseUser(account.getString("uid"), account.optString("displayName", null), email,
                        photoUrl == null ? null : Uri.parse(photoUrl));
                usersByEmail.put(email.toLowerCase(Locale.US), user);
                passwords.put(email.toLowerCase(Locale.US), account.getString("password"));
            }
            JSONArray facebookAccounts = seed.getJSONArray("facebookAccounts");
            for (int i = 0; i < facebookAccounts.length(); i++) {
                JSONObject account = facebookAccounts.getJSONObject(i);
                String id = account.getString("facebookUserId");
                facebookNames.put(id, account.getString("displayName"));
                if (account.has("uid")) {
                    usersByFacebookId.put(id, new FirebaseUser(account.getString("uid"), account.getString("displayName"), null, facebookPhoto(id)));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(SEED + ": " + e.getMessage(), e);
        }
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Fails for an e-mail already used or a password under 6 characters; else signs the new account in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return complete(() -> {
            String key = email.toLowerCase(Locale.US);
            if (usersByEmail.containsKey(key)) {
                throw new FirebaseException("The email address is already in use by another account.");
            }
            if (password.length() < 6) {
                throw new FirebaseException("The password must be at least 6 characters long.");
            }
            FirebaseUser user = new FirebaseUser(newUid(), null, email, null);
            usersByEmail.put(key, user);
            passwords.put(key, password);
            return signIn(user);
        });
    }

    /** Fails for an unknown e-mail or a wrong password. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return complete(() -> {
            String key = email.toLowerCase(Locale.US);
            if (!usersByEmail.containsKey(key)) {
                throw new FirebaseException("There is no user record corresponding to this email.");
            }
            if (!passwords.get(key).equals(password)) {
                throw new FirebaseException("The password is invalid.");
            }
            return signIn(usersByEmail.get(key));
        });
    }

    /** Sends nothing; fails for an unknown e-mail. */
    public Task<Void> sendPasswordResetEmail(String email) {
        return complete(() -> {
            if (!usersByEmail.containsKey(email.toLowerCase(Locale.US))) {
                throw new FirebaseException("There is no user record corresponding to this email.");
            }
            return null;
        });
    }

    /**
     * Firebase asks Facebook whose token it is; here the Facebook SDK's current token names its owner, who must be a
     * seeded Facebook user. Signs in the account linked to that user, made (with the user's name and photo) on first use.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return complete(() -> {
            AccessToken owner = AccessToken.getCurrentAccessToken();
            if (owner == null || !owner.getToken().equals(credential.facebookToken) || !facebookNames.containsKey(owner.getUserId())) {
                throw new FirebaseException("The supplied auth credential is malformed or has expired.");
            }
            String id = owner.getUserId();
            FirebaseUser user = usersByFacebookId.get(id);
            if (user == null) {
                user = new FirebaseUser(newUid(), facebookNames.get(id), null, facebookPhoto(id));
                usersByFacebookId.put(id, user);
            }
            return signIn(user);
        });
    }

    private static Uri facebookPhoto(String facebookUserId) {
        return Uri.parse("https://graph.facebook.com/" + facebookUserId + "/picture");
    }

    private AuthResult signIn(FirebaseUser user) {
        currentUser = user;
        return new AuthResult() {
        };
    }

    private static String newUid() {
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        SecureRandom random = new SecureRandom();
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(chars.charAt(random.nextInt(chars.length())));
        return uid.toString();
    }

    private interface Work<T> {
        T run() throws Exception;
    }

    /** Does the work on the main thread after the call returns, and completes the task with it. */
    private <T> Task<T> complete(Work<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.run());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
