/*
 * Carries a push-notification flag and device, phone and bundle ID strings for a user update. The
 * flag and phoneID are final, and only deviceID can change after construction, through
 * setDeviceID.
 */
package com.fenlator.JustPlay;

public class UserUpdateInfo {
    final private Boolean pushNotificationsEnabled;
    private String deviceID;
    final private String phoneID;
    private String bundleID;

    public UserUpdateInfo(Boolean pushNotificationsEnabled, String deviceID, String phoneID, String bundleID) {
        this.pushNotificationsEnabled = pushNotificationsEnabled;
        this.deviceID = deviceID;
        this.phoneID = phoneID;
        this.bundleID = bundleID;
    }

    public Boolean getPushNotificationsEnabled() {
        return pushNotificationsEnabled;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getPhoneID() {
        return phoneID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getBundleID() {
        return bundleID;
    }
}
