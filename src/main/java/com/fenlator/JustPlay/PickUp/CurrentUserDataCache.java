/*
 * Holds the signed-in user for one city and sport. A user can be set directly, which also writes
 * it to the backend, or rebuilt from the current Firebase session through a per-user data cache,
 * after which a Facebook Graph request adds the email and profile picture. Both paths replace
 * currentUser and currentUsersDataCache. Sign-out removes cached chats, clears the user and logs
 * out of both Facebook and Firebase. The handler passed to updateCurrentUserFromFirebase gets true
 * only when a user record was loaded.
 */
package com.fenlator.JustPlay.PickUp;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenlator.JustPlay.AppDataSingleton;
import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.CompletionHandlerUser;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentUserDataCache {

    private FirebaseAuth mAuth;
    private AppUser currentUser;
    private FirCurrentUserWrite firCurrentUserWrite;
    private UserDataCache currentUsersDataCache;
    private City city;
    private String sportKey;

    public AppUser getCurrentUser() {
        return currentUser;
    }

    public UserDataCache getCurrentUsersDataCache() {
        return currentUsersDataCache;
    }

    public CurrentUserDataCache(City city, String sport) {
        this.firCurrentUserWrite = new FirCurrentUserWrite();
        mAuth = FirebaseAuth.getInstance();
        this.city = city;
        this.sportKey = sport;
    }

    /**
     * Logging out of both Facebook and Firebase means a later updateCurrentUserFromFirebase finds
     * no Firebase user and reports false.
     */
    public void setCurrentUserToNullAndSignOutOfEverywhere() {
        AppDataSingleton.getAppData().getPickUpDataCache().removeChats();
        currentUser = null;
        LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().signOut();
    }

    public void makeCurrentUser(AppUser appUser) {
        // The user is written to the backend before being cached here, and the new data cache is
        // keyed on the user's uid together with the stored city and sport.
        firCurrentUserWrite.addNew(appUser);
        currentUser = appUser;
        currentUsersDataCache = new UserDataCache(city, appUser.getUid(), sportKey);
    }

    public void updateCurrentUserFromFirebase(final CompletionHandlerBoolean savedHandler) {

        FirebaseUser firebaseUser = mAuth.getCurrentUser();

        if (firebaseUser != null) {
            // The data cache is replaced before the load finishes, so it follows the Firebase uid
            // even if the load then finds no user.
            currentUsersDataCache = new UserDataCache(city, firebaseUser.getUid(), sportKey);
            currentUsersDataCache.update(new CompletionHandlerUser() {
                @Override
                public void handle(AppUser appUser) {
                    if (appUser == null) {
                        // The auth session has no stored user record, so everything is signed out
                        // and the handler gets false.
                        setCurrentUserToNullAndSignOutOfEverywhere();
                        savedHandler.handle(false);
                    } else {
                        currentUser = appUser;
                        // The Graph request runs asynchronously, so the handler is told true
                        // before the email and picture arrive.
                        makeFacebookGraphRequest();
                        savedHandler.handle(true);
                    }
                }
            });
        } else {
            savedHandler.handle(false);
        }
    }

    private void makeFacebookGraphRequest() {

        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        // The cache is looked up through the app singleton when the response
                        // arrives, not captured when the request is made, so the updates go to
                        // whichever current-user cache is registered at that moment.
                        UserDataCache otherUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache().currentUsersDataCache;

                        if (object == null)
                            return;

                        try {

                            // getString throws JSONException when the response has no email field.
                            // The picture is handled in its own try block, so a missing email does
                            // not stop the picture update.
                            String email = object.getString("email");

                            if (!email.equals("")) {
                                otherUserDataCache.addEmailTo(email);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {

                            JSONObject data = object.getJSONObject("picture").getJSONObject("data");

                            // optString returns "" when url is absent, so the empty check below
                            // skips the update.
                            String picUrl = data.optString("url");

                            if (!picUrl.equals("")) {
                                otherUserDataCache.addFacebookProfilePictureTo(picUrl);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Form the list of what you want back from facebook
        Bundle parameters = new Bundle();
        // picture.width(640) asks for a 640-pixel-wide picture. Of the requested fields, only
        // email and picture.data.url are read in the callback.
        parameters.putString("fields", "id,cover,name,first_name,last_name,locale,timezone,email,picture.width(640)");
        request.setParameters(parameters);

        // Launch the request
        request.executeAsync();
    }
}
