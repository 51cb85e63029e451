/*
 * Creates and signs in Firebase email/password accounts and keeps the shared CurrentUserDataCache
 * in step with the result. signUp creates the account, builds an AppUser for the new uid and makes
 * it the cached current user. It then stores the device's Android ID and writes the profile fields
 * through the cache. signIn only authenticates, then asks the cache to reload the user from
 * Firebase. Both methods report through one callback: a success flag plus either no message or
 * Firebase's error text. The Activity scopes the Firebase listeners and supplies the content
 * resolver and application context.
 */
package com.fenlator.JustPlay.PickUp;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerBoolean;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerBooleanAndString;
import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.SavedPreferences;

import java.util.ArrayList;

public class EmailLoginController {

    private CurrentUserDataCache currentUserDataCache;
    private Activity activity;
    /**
     * Currency copied into every AppUser that signUp builds.
     */
    private String currency;

    public EmailLoginController(CurrentUserDataCache currentUserDataCache, Activity activity, String currency){
        this.currentUserDataCache = currentUserDataCache;
        this.activity = activity;
        this.currency = currency;
    }

    public void signUp(final String photo,
                       final String email,
                       final String passWord,
                       final String firstName,
                       final String lastName,
                       final CompletionHandlerBooleanAndString onCompletion) {

        // Read synchronously before account creation; it is stored against the new uid through
        // addPhoneID once the account exists.
        final String androidID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Passing the activity ties the listener to its lifecycle, so the callback is dropped if
        // the activity stops before Firebase answers.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, passWord).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(final Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // A successful creation also signs the new user in, so getCurrentUser normally
                    // returns it; if it is null, failure is reported with no message.
                    final FirebaseUser firUser = FirebaseAuth.getInstance().getCurrentUser();
                    if (firUser == null) {
                        onCompletion.handle(false, null);
                        return;
                    }

                    final String currentDateAndTimeString = DateHelper.getCurrentDateAndTimeString();

                    String name = firstName + " " + lastName;

                    // The display name joins first and last name with one space, so "Ann" and
                    // "Lee" give "Ann Lee". The email comes from Firebase, the role starts as
                    // UserRole.NONE and both lists start empty.
                    AppUser signedInUser = new AppUser(firUser.getUid(),
                            name,
                            firUser.getEmail(),
                            "",
                            photo,
                            null,
                            null,
                            "1.2.1",
                            "",
                            firstName,
                            "noDeviceID",
                            UserRole.NONE,
                            "",
                            "",
                            false,
                            currency,
                            new ArrayList<>(),
                            new ArrayList<>(),
                            null);

                    // The cache's current user is set first; the field writes below then go
                    // through the same cache.
                    currentUserDataCache.makeCurrentUser(signedInUser);

                    // Hands the new uid and the application context to SavedPreferences so group
                    // IDs saved on this device are added for the new user.
                    SavedPreferences.addSavedGroupIDsToNewUser(activity.getApplicationContext(), firUser.getUid());

                    FirUserWrite firUserWrite = new FirUserWrite(firUser.getUid());
                    firUserWrite.addPhoneID(androidID);

                    // The same timestamp goes into account-created and last-active, so a fresh
                    // account shows the two equal.
                    currentUserDataCache.getCurrentUsersDataCache().addEmailTo(email);
                    currentUserDataCache.getCurrentUsersDataCache().addAccountCreatedTo(currentDateAndTimeString);
                    currentUserDataCache.getCurrentUsersDataCache().addAppVersionTo("1.2.1");
                    currentUserDataCache.getCurrentUsersDataCache().addFirstNameTo(firstName);
                    currentUserDataCache.getCurrentUsersDataCache().addLastNameTo(lastName);
                    currentUserDataCache.getCurrentUsersDataCache().addAccountLastActiveTo(currentDateAndTimeString);

                    // Success here reports a null message, whereas signIn reports an empty string.
                    onCompletion.handle(true, null);

                } else {

                    // Fallback text, used only when Firebase supplies no exception; otherwise its
                    // localized message replaces it.
                    String errorString = "There was a unexpected error signing up. Please quit the app and try again.";
                    Exception error = task.getException();
                    if (error != null) {
                        errorString = error.getLocalizedMessage();
                    }
                    onCompletion.handle(false, errorString);
                }
            }
        });
    }

    public void signIn(String email,
                       String password,
                       final CompletionHandlerBooleanAndString onCompletion) {

        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {

                if (task.isSuccessful()) {

                    // Authentication alone is not reported as success: the callback waits for the
                    // cache to reload the user, and the cache's flag is passed on with an empty
                    // message.
                    currentUserDataCache.updateCurrentUserFromFirebase(new CompletionHandlerBoolean(){
                        @Override
                        public void handle(Boolean success){
                            onCompletion.handle(success, "");
                        }
                    });

                } else {

                    String errorString = "There was a unexpected error logging in. Please quit the app and try again.";
                    Exception error = task.getException();
                    if (error != null) {
                        errorString = error.getLocalizedMessage();
                    }
                    onCompletion.handle(false, errorString);
                }
            }
        });
    }
}
