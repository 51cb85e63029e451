/*
 * Sets up process-wide state when the app starts and reloads data when the app returns to the
 * foreground. onCreate collects the messaging token, whether notifications are enabled, ANDROID_ID
 * and the package name into the static userUpdateInfo, which MainActivity and checkAndReloadApp
 * pass to AppDataSingleton.reloadApp. It signs out of Facebook and Firebase when no Firebase user
 * exists, then registers this object with ProcessLifecycleOwner so that disconnectListener runs on
 * each ON_START. That reload happens only when a city and sport are stored and
 * TimeSinceLastReload.shouldReloadApp returns true.
 */
package com.fenlator.JustPlay;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.Cities.CityGenerator;
import com.fenlator.JustPlay.Cities.Sport;

public class MyApplication extends Application implements LifecycleObserver {
    private String TAG = "MyApplication";

    /**
     * All fields are null until onCreate replaces this object; MyFirebaseMessagingService later
     * writes a refreshed token into its deviceID.
     */
    public static UserUpdateInfo userUpdateInfo = new UserUpdateInfo(null, null, null, null);

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "aa lifecycle Eventa");
        
        // for notifications and user update info
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Boolean isNotificationEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String bundleID = getPackageName();

        userUpdateInfo = new UserUpdateInfo(isNotificationEnabled, refreshedToken, deviceID, bundleID);

        // sign them out if there is no current user
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            LoginManager.getInstance().logOut();
            FirebaseAuth.getInstance().signOut();
        }

        // reload app when user opens app again
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        initFacebookLogger();
        initAppsFlyer();
    }

    private void initFacebookLogger() {
        // Skipped when the Facebook SDK is already initialised, so setup and app-event activation
        // are not repeated.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();

            AppEventsLogger.activateApp(this);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
        }
    }

    private void initAppsFlyer() {
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this);
        AppsFlyerLib.getInstance().start(this);
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app's first activity starts, both on launch
     * and after each return from the background; the call arrives through
     * MyApplication_LifecycleAdapter.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void disconnectListener() {
        final City currentCity = CityGenerator.getCurrentCity(this);
        final Sport currentSport = CityGenerator.getCurrentSport(currentCity, this);

        if (currentCity != null && currentSport != null) {
            checkAndReloadApp(currentCity, currentSport);
        }


    }

    private void checkAndReloadApp(City currentCity, Sport currentSport) {
        if (TimeSinceLastReload.shouldReloadApp()) {
            AppDataSingleton.reloadApp(LocalBroadcastManager.getInstance(this), currentCity, currentSport, userUpdateInfo);
        }
    }
}
