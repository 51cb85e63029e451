/*
 * Holds a user's profile, device and role data on top of the base Player's uid, name and picture
 * URL. The constructor fills in defaults: an empty game-ID map when none is given, and a first
 * name taken from the first word of the full name. It also starts watching the user's credit in
 * the given currency, so credit stays null until the first callback and then follows later
 * updates. The role helpers group UserRole values into the permission sets that callers ask about.
 */
package com.fenlator.JustPlay.PickUp;

import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerInt;
import com.fenlator.JustPlay.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppUser extends Player {

    private Map<String, Boolean> gameIDs;
    private String androidAppVersionDownloaded;
    private UserRole userRole;
    private String gender;
    private String firstName;
    private String deviceID;
    private String email;
    private GameHostInfo gameHostInfo;
    private Boolean pushNotifsEnabled;
    /**
     * Written only by the credit observer set up in the constructor, so it can be read as null
     * right after construction.
     */
    private Integer credit;
    private ArrayList<GameToReview> gamesToReview;
    private ArrayList<String> chatIDs;
    private ArrayList<String> groupIDs;
    private String iOSAppVersion;
    private String versionOfAndroid;
    private String deviceType;

    public Map<String, Boolean> getGameIDs() { return gameIDs; }
    public String getAndroidAppVersionDownloaded() { return androidAppVersionDownloaded; }
    public String getDeviceID() { return deviceID; }
    public UserRole getUserRole() { return userRole; }

    public String getFirstName() {return firstName;}

    public String getGender() { return gender; }
    public String getVersionOfAndroid() { return versionOfAndroid; }
    public String getDeviceType() { return deviceType; }
    public Boolean getPushNotifsEnabled() { return pushNotifsEnabled; }
    public Integer getCredit() { return credit; }
    public ArrayList<GameToReview> getGamesToReview() { return gamesToReview; }
    public ArrayList<String> getChatIDs() { return chatIDs; }

    public AppUser(String uid, String name, String email, String gender, String profilePictureURLString, Map<String, Boolean> gameIDs, GameHostInfo gameHostInfo, String androidAppVersionDownloaded, String iOSAppVersion, String firstName, String deviceID, UserRole userRole, String versionOfAndroid, String deviceType, Boolean pushNotifsEnabled, String currency, ArrayList<GameToReview> gamesToReview, ArrayList<String> chatIDs, ArrayList<String> groupIDs) {
        super(uid,name,profilePictureURLString);
        this.gameHostInfo = gameHostInfo;
        this.versionOfAndroid=versionOfAndroid;
        this.deviceType= deviceType;
        this.pushNotifsEnabled = pushNotifsEnabled;
        this.chatIDs = chatIDs;
        this.gender = gender;
        this.email = email;

        // A null map is replaced with an empty HashMap, so getGameIDs never returns null and
        // callers can look up or iterate without a null check.
        if (gameIDs == null) {
            this.gameIDs = new HashMap<>();
        } else {
            this.gameIDs = gameIDs;
        }

        this.firstName = firstName;

        // With no usable first name, the first word of name is used: "Sam Lee" gives "Sam". A name
        // of " " splits into an array of length 0, because String.split drops trailing empty
        // strings, and the first name becomes "".
        if (firstName == null || firstName.equals("")) {
            String[] nameArray = name.split(" ");

            if (nameArray.length > 0) {
                this.firstName = nameArray[0];
            } else {
                this.firstName = "";
            }

        }

        this.versionOfAndroid = versionOfAndroid;
        this.androidAppVersionDownloaded = androidAppVersionDownloaded;
        this.iOSAppVersion = iOSAppVersion;
        this.deviceID = deviceID;
        this.userRole = userRole;
        this.gamesToReview = gamesToReview;

        // The observer writes to the enclosing instance through AppUser.this, and the constructor
        // returns without waiting for it.
        new FirUserCreditRead(uid, currency).observeUserCredit(new CompletionHandlerInt() {
            @Override
            public void handle(int credit) {
                AppUser.this.credit = credit;
            }
        });

        this.groupIDs = groupIDs;
    }

    public String getEmail() { return email; }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * True for ADMIN, ORGANISER and ORGANISER_BUT_NOT_FREE_PLAYER. FREE_PLAYER is excluded.
     */
    public boolean isAdminOrOrganiser() {
        return (userRole.equals(UserRole.ADMIN) || userRole.equals(UserRole.ORGANISER) || userRole.equals(UserRole.ORGANISER_BUT_NOT_FREE_PLAYER));
    }

    /**
     * The same set as isAdminOrOrganiser with FREE_PLAYER added.
     */
    public boolean isAdminOrganiserOrFreePLayer() { return (userRole.equals(UserRole.ADMIN) || userRole.equals(UserRole.ORGANISER) || userRole.equals(UserRole.ORGANISER_BUT_NOT_FREE_PLAYER) || userRole.equals(UserRole.FREE_PLAYER)); }

    /**
     * The same as isAdminOrganiserOrFreePLayer without ADMIN.
     */
    public boolean isOrganiserOrFreePLayer() { return (userRole.equals(UserRole.ORGANISER) || userRole.equals(UserRole.ORGANISER_BUT_NOT_FREE_PLAYER) || userRole.equals(UserRole.FREE_PLAYER)); }

    /**
     * Only ORGANISER and FREE_PLAYER. ADMIN and ORGANISER_BUT_NOT_FREE_PLAYER both return false.
     */
    public boolean isAllowedToPlayForFreeButNotAnAdmin() {
        return (userRole.equals(UserRole.ORGANISER) || userRole.equals(UserRole.FREE_PLAYER));
    }

    public boolean isAdmin() {
        return (userRole.equals(UserRole.ADMIN));
    }

    public String getiOSAppVersion() { return iOSAppVersion; }

    public GameHostInfo getGameHostInfo() {
        return gameHostInfo;
    }

    public ArrayList<String> getGroupIDs() {
        return groupIDs;
    }
}
