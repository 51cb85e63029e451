/*
 * Registers a user in the Realtime Database: a true flag keyed by uid under usersJustUid, plus a
 * userBasics map holding name, photo, game IDs, device ID and a fresh timestamp.
 */
package com.fenlator.JustPlay.PickUp;

import com.fenlator.JustPlay.C;
import com.fenlator.JustPlay.DateHelper;

import java.util.HashMap;
import java.util.Map;

public class FirCurrentUserWrite {

    /**
     * Returns silently for a null user or empty uid, since the uid keys both writes. setValue
     * replaces the whole userBasics node, so any child not in this map is removed.
     */
    void addNew(AppUser user){
        if (user == null){
            return;
        }
        if (user.getUid() == null || user.getUid().equals("")){
            return;
        }
        C.database.child("users").child("allUsers").child("usersJustUid").child(user.getUid()).setValue(true);

        Map<String, Object> currentUsersMap = new HashMap<>();
        currentUsersMap.put("nam", user.getName());
        currentUsersMap.put("pho", user.getPhotoString());
        currentUsersMap.put("gam", user.getGameIDs());
        currentUsersMap.put("deviceID", user.getDeviceID());
        currentUsersMap.put("lac", DateHelper.getCurrentDateAndTimeString());
        C.database.child("users").child("allUsers").child("usersDetailed").child(user.getUid()).child("userBasics").setValue(currentUsersMap);
    }


}
