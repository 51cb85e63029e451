package com.fenlator.JustPlay;

import java.util.Date;

/**
 * The time is held only in a static field, so it is lost whenever the process restarts.
 */
class TimeSinceLastReload {

    // App updates when it is opened and the current time is 10 minutes after this time
    private static String lastReloadTimeString = "Last_Reload_Time";

    static void setLastReloadTimeAsNow(){
        lastReloadTimeString = DateHelper.getCurrentDateAndTimeString();
    }

    static Boolean shouldReloadApp(){
        Date currentTime = new Date();

        if (lastReloadTimeString == null){
            return true;
        }

        Date lastReloadTime = DateHelper.getDateFromString(lastReloadTimeString);

        if (lastReloadTime == null){
            return true;
        }

        // Return false if the two times are less than 10 minutes apart
        if (currentTime.getTime() - lastReloadTime.getTime() < 600000){
            return false;
        }

        return true;
    }

}
