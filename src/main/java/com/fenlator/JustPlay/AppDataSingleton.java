package com.fenlator.JustPlay;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.Cities.Sport;

/**
 * Holds the one AppData of the app. It is null until the first reloadApp.
 */
public class AppDataSingleton {

    public static AppData appData;

    public static AppData getAppData() {
        return appData;
    }

    static void reloadApp(LocalBroadcastManager localBroadcastManager, City city, Sport sport, UserUpdateInfo userUpdateInfo) {
        appData = new AppData(city, sport);
        new AppDataController().loadAppData(appData, localBroadcastManager, userUpdateInfo);
    }
}
