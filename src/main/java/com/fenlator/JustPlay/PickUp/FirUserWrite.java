/*
 * Writes single fields of a user's record under users/allUsers/usersDetailed/<userID>/userBasics,
 * plus a few index entries kept elsewhere. Almost every setter passes a fixed key to
 * setValueForUser. Each call there is one separate write, so fields updated together are not
 * applied as a group. Several keys, such as ema, pho, fir and androidapp, are the ones FirUserRead
 * reads back.
 */
package com.fenlator.JustPlay.PickUp;

import com.google.firebase.database.DatabaseReference;
import com.fenlator.JustPlay.C;
import com.fenlator.JustPlay.DateHelper;

import java.util.Locale;

public class FirUserWrite {
    private String userID;
    public FirUserWrite(String userID) {
        this.userID = userID;
    }

    void addEmailTo(String emailAddress){
        setValueForUser("ema", emailAddress);
    }

    void addPhotoTo(String photoURL) {
        setValueForUser("pho", photoURL);
    }

    void addAccountCreatedTo(String accountCreated) {
        setValueForUser("cre", accountCreated);
    }

    void addAndroidVersionTo(String version) {
        setValueForUser("androidVersion",version);
    }

    void addDeviceTypeTo(String device) {
        setValueForUser("androidDeviceType",device);
    }

    void addPushNotificationsEnabledTo(Boolean pushNotificationsEnabled) {
        setValueForUser("androidPushNotifications",pushNotificationsEnabled);
    }

    void addFacebookProfilePictureTo(String profilePictureURL) {
        setValueForUser("fpho",profilePictureURL);
    }

    void addFirstNameTo(String firstName) {
        setValueForUser("fir",firstName);
    }

    void addLastNameTo(String lastName) {
        setValueForUser("las",lastName);
    }

    void addLocaleTo(String locale) {
        setValueForUser("loc",locale);
    }

    void addTimeZoneTo(String timeZone) {
        setValueForUser("tim",timeZone);
    }

    void addAppVersionTo(String appVersion) {
        setValueForUser("androidapp",appVersion);
    }

    void addTelephoneNumberTo(String telephoneNumber) {
        setValueForUser("tel",telephoneNumber);
    }

    void addMarketingReviewTo(String review) {
        setValueForUser("mark", review);
    }

    void addDeviceIDTo(String deviceID) {
        setValueForUser("deviceID", deviceID);
    }

    void addAccountLastActiveTo(String date) {
        setValueForUser("lac", date);
    }

    void updateLatestCity(String latestCity) {
        setValueForUser("latCity", latestCity);
    }

    public void updateCurrentSport(String currentSport){
        setValueForUser("latSport", currentSport);
    }

    /**
     * Uses the JVM default locale; for example en_GB writes languageCode en and regionalCode GB,
     * and a locale without a country writes an empty string.
     */
    void addPhoneLanguage() {
        String deviceLanguage = Locale.getDefault().getLanguage();
        String region = Locale.getDefault().getCountry();
        setValueForUser("languageCode",deviceLanguage);
        setValueForUser("regionalCode",region);
    }

    /**
     * bundleID must not be null. For example, "a.b.c" is stored under bundleID/a-b-c. The same
     * date is also written to usingAndroidApp, which is replaced on every call.
     */
    public void addBundleID(String bundleID, String dateOfUpdate){
        //Can't have dots for keys in firebase, so make them dashes.
        bundleID = bundleID.replace(".","-");
        setValueForUser("bundleID/" + bundleID, dateOfUpdate);
        setValueForUser("usingAndroidApp", dateOfUpdate);
    }

    /**
     * The key may contain slashes, which the database treats as nested children, as addBundleID
     * relies on; a null or empty key is ignored so nothing is written over userBasics itself.
     */
    private void setValueForUser(String userSpecifiedKey, Object value) {
        if (userSpecifiedKey != null && !userSpecifiedKey.equals("")) {
            C.database.child("users/allUsers/usersDetailed/" + this.userID + "/userBasics/" + userSpecifiedKey).setValue(value);
        }
    }

    /**
     * Writes a reverse index from phone ID to user IDs and, on the user, the time of the latest
     * call for that phone ID; both IDs must be non-empty, otherwise nothing is written.
     */
    public void addPhoneID(String phoneID) {
        if (userID != null && !userID.equals("") && phoneID != null && !phoneID.equals("")) {
            String nowDateString = DateHelper.getCurrentDateAndTimeString();
            //Add the phone id to the userID
            C.database.child("users/phoneIDs/" + phoneID + "/" + this.userID).setValue(true);

            //Record when the phone ID was added to the user.
                C.database.child("users/allUsers/usersDetailed/" + this.userID + "/userBasics/phoneIDs/" + phoneID).setValue(nowDateString);
        }
    }

    /**
     * Static because it needs no instance state; the game ID doubles as the group ID, and
     * membership is written both on the user and on the group's member list as two separate
     * writes.
     */
    public static void addUserToGroupOfGame(String userID, String gameID) {
        C.database.child("users/allUsers/usersDetailed/" + userID + "/userBasics/groups/ids/" + gameID).setValue(true);
        C.database.child("features/groups/list/" + gameID + "/members/" + userID).setValue(true);
    }
}
