/*
 * Wraps one private SharedPreferences file named AppPreferences, used for single string and int
 * values and for a set of group IDs. Writes go through apply, so later reads see them straight
 * away while the disk write happens in the background. addSavedGroupIDsToNewUser replays every
 * group ID collected by addGroupID onto a user through FirUserWrite.
 */
package com.fenlator.JustPlay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenlator.JustPlay.PickUp.FirUserWrite;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SavedPreferences {

    /**
     * Sentinel default for string reads: an absent key and a stored value equal to "default" both
     * come back from getStringFromKey as null.
     */
    private static String defaultString = "default";
    public static String sharedPreferencesGroupIDsKey = "groupIDs";

    /**
     * Passing null removes the key, so a later getStringFromKey returns null.
     */
    public static void saveString(Context context, String key, String value){
        SharedPreferences settings = context.getSharedPreferences("AppPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getStringFromKey(Context context, String key){
        SharedPreferences settings = context.getSharedPreferences("AppPreferences", Activity.MODE_PRIVATE);
        String toReturn = settings.getString(key, defaultString);
        if (toReturn.equals(defaultString)) {
            return null;
        }
        return toReturn;
    }

    public static int getIntFromKey(Context context, String key){
        SharedPreferences settings = context.getSharedPreferences("AppPreferences", Activity.MODE_PRIVATE);
        // An absent key reads as 0, which cannot be told apart from a stored 0.
        return settings.getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value){
        SharedPreferences settings = context.getSharedPreferences("AppPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static ArrayList<String> getGroupIDs(Context context) {
        Set<String> set = getGroupIDsSet(context);
        // The list follows the set's iteration order, not the order the IDs were added; with no
        // IDs saved it is empty.
        ArrayList<String> groupIDs = new ArrayList<>();
        if (set != null){
            for (String ID : set){
                groupIDs.add(ID);
            }
        }

        return groupIDs;
    }

    private static Set<String> getGroupIDsSet(Context context){
        SharedPreferences settings = context.getSharedPreferences("AppPreferences", Activity.MODE_PRIVATE);
        Set<String> set = settings.getStringSet(sharedPreferencesGroupIDsKey, new HashSet<String>());
        return set;
    }

    public static void addGroupID(Context context, String newID){
        // Copy the stored set, as the one returned by SharedPreferences must not be modified
        Set<String> set = new HashSet<>(getGroupIDsSet(context));
        // Adding an ID that is already stored leaves the set unchanged.
        set.add(newID);

        SharedPreferences settings = context.getSharedPreferences("AppPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(sharedPreferencesGroupIDsKey, set);
        editor.apply();
    }

    public static void addSavedGroupIDsToNewUser(Context context, String userID){
        List<String> groupIDs = getGroupIDs(context);

        // Each stored ID triggers a separate FirUserWrite.addUserToGroupOfGame call for this user;
        // nothing happens when none are saved.
        for (String groupID : groupIDs){
            FirUserWrite.addUserToGroupOfGame(userID, groupID);
        }
    }

}
