/*
 * Gates database actions behind two checks, in order: the shared IsConnected flag, then a non-null
 * user. The first check that fails shows a short toast on the given activity and returns false. It
 * returns true only when both pass.
 */
package com.fenlator.JustPlay.PickUp;

import android.app.Activity;
import android.widget.Toast;

import com.fenlator.JustPlay.IsConnected;

public class FirebaseConnectionChecker {
    public static Boolean checkIfInteractionsWithFirebaseAllowed(Activity activity, AppUser user) {
        boolean connectedToInternet = IsConnected.isConnected;
        if (connectedToInternet == false) {
            Toast.makeText(activity, "You are not connected to the Internet", Toast.LENGTH_SHORT).show();
            return false;
        }
        else {
            if (user == null) {
                Toast.makeText(activity, "You are not logged in", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
