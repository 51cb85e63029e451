/*
 * Gives code one place to read and write a user's profile record. Reads go through a FirUserRead
 * built from the city, user key and sport key. Each write method passes its value to a
 * FirUserWrite built from the user key alone. The class holds no user values itself, so every call
 * to update goes back to the reader.
 */
package com.fenlator.JustPlay.PickUp;

import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.CompletionHandlerUser;

public class UserDataCache {

    private FirUserRead firUserRead;
    private FirUserWrite firUserWrite;

    /**
     * Package-private, so only code in the PickUp package can create it. The writer gets only the
     * user key, while the reader also gets the city and sport.
     */
    UserDataCache(City city, String userKey, String sportKey) {
        this.firUserRead = new FirUserRead(city, userKey, sportKey);
        this.firUserWrite = new FirUserWrite(userKey);
    }

    /**
     * Asynchronous. It fetches the user through the reader and passes the result to savedHandler
     * unchanged, null included, so callers must handle a missing user.
     */
    public void update(CompletionHandlerUser savedHandler) {
        this.firUserRead.getUser(new CompletionHandlerUser() {
            @Override
            public void handle(AppUser user) {
                if (user == null) {
                    savedHandler.handle(null);
                } else {
                    savedHandler.handle(user);
                }
            }
        });
    }


    public void addEmailTo(String email) {
        this.firUserWrite.addEmailTo(email);
    }

    public void addPhotoTo(String uri) {
        this.firUserWrite.addPhotoTo(uri);
    }

    public void addAccountCreatedTo(String created) {
        this.firUserWrite.addAccountCreatedTo(created);
    }

    public void addAndroidVersionTo(String version) {
        this.firUserWrite.addAndroidVersionTo(version);
    }

    public void addDeviceTypeTo(String deviceType) {
        this.firUserWrite.addDeviceTypeTo(deviceType);
    }

    public void addPushNotificationsEnabledTo(Boolean push) {
        this.firUserWrite.addPushNotificationsEnabledTo(push);
    }

    public void addFirstNameTo(String firstName) {
        this.firUserWrite.addFirstNameTo(firstName);
    }

    public void addLastNameTo(String lastName) {
        this.firUserWrite.addLastNameTo(lastName);
    }

    public void addLocaleTo(String locale) {
        this.firUserWrite.addLocaleTo(locale);
    }

    public void addTimeZoneTo(String timeZone) {
        this.firUserWrite.addTimeZoneTo(timeZone);
    }

    public void addAppVersionTo(String version) {
        this.firUserWrite.addAppVersionTo(version);
    }

    public void addTelephoneNumberTo(String telephoneNumber) {
        this.firUserWrite.addTelephoneNumberTo(telephoneNumber);
    }

    public void addMarketingReviewTo(String marketingReview) {
        this.firUserWrite.addMarketingReviewTo(marketingReview);
    }

    public void addDeviceIDTo(String id) {
        this.firUserWrite.addDeviceIDTo(id);
    }

    public void addAccountLastActiveTo(String accountLastActive) {
        this.firUserWrite.addAccountLastActiveTo(accountLastActive);
    }

    /**
     * The public name ends in "To", but the writer method it calls is addPhoneID.
     */
    public void addPhoneIDTo(String phoneID) {
        this.firUserWrite.addPhoneID(phoneID);
    }

    public void updateLatestCity(String latestCity) { this.firUserWrite.updateLatestCity(latestCity); }

    public void updateCurrentSport(String currentSport) { this.firUserWrite.updateCurrentSport(currentSport); }

    public void addFacebookProfilePictureTo(String facebookProfilePicture) {
        this.firUserWrite.addFacebookProfilePictureTo(facebookProfilePicture);
    }

    /**
     * Takes no argument, so the value written comes from the writer alone.
     */
    public void addPhoneLanguage() {
        this.firUserWrite.addPhoneLanguage();
    }
    /**
     * The bundle ID and the date of the update go to the writer's addBundleID.
     */
    public void updateBundleID(String bundleID, String dateOfUpdate) {
        this.firUserWrite.addBundleID(bundleID, dateOfUpdate);
    }
}
