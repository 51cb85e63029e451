/*
 * Loads one user's record from the realtime database and turns it into an AppUser for a given city
 * and sport. getUser reads the user's userBasics node once and gives the handler an AppUser. It
 * gives null when the node is missing, the read is cancelled, or a value has an unexpected type.
 * The city and sport chosen at construction only affect the role lookup and the currency. The keys
 * it reads, such as ema, pho, fir and androidapp, are the ones FirUserWrite writes under the same
 * node.
 */
package com.fenlator.JustPlay.PickUp;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.JustPlay.C;
import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.CompletionHandlerUser;
import com.fenlator.JustPlay.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirUserRead {
    //The read functions for firebase regarding to users.
    private City city;

    private String sportKey;
    private String userID;

    /**
     * city and sportKey may be null, which leaves the role at NONE and the currency empty; userID
     * forms part of the read path, so it must name the user node.
     */
    public FirUserRead(City city, String userID, String sportKey) {
        this.city = city;
        this.userID = userID;
        this.sportKey = sportKey;
    }

    public void getUser(final CompletionHandlerUser savedHandler) {
        // A single-value listener reads once and detaches, so later changes to the node do not
        // call the handler again.
        C.database.child("users").child("allUsers").child("usersDetailed").child(this.userID).child("userBasics").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    // Firebase gives a map for an object node; a leaf value here fails the cast
                    // and reaches the outer catch, which reports null.
                    Map<String, Object> value = (HashMap<String, Object>) dataSnapshot.getValue();
                    if (value == null) {
                        savedHandler.handle(null);
                        return;
                    }
                    // The role stays NONE unless city and sportKey are set and userRoles[city
                    // name][sportKey] holds one of four known strings; any other string also
                    // leaves NONE. For example userRoles {Leeds: {football: admin}} with city
                    // Leeds and sport football gives ADMIN.
                    UserRole userRole = UserRole.NONE;
                    String name = (String) value.get("nam");
                    String email = (String) value.get("ema");
                    String sex = (String) value.get("gender");
                    String deviceID = (String) value.get("deviceID");
                    String photo = (String) value.get("pho");
                    if (value.containsKey("userRoles")
                            && city != null
                            && sportKey != null) {
                        Map<String, Object> userRolesDictionary = (Map<String, Object>) value.get("userRoles");
                        if (userRolesDictionary.containsKey(city.getName())) {
                            Map<String, Object> cityDictionary = (HashMap<String, Object>) userRolesDictionary.get(city.getName());
                            if (cityDictionary.containsKey(sportKey)) {
                                String userType =  (String) cityDictionary.get(sportKey);
                                if (userType.equals("organiser")) {
                                    userRole = UserRole.ORGANISER;
                                } else if (userType.equals("organiserButNotFreePlayer")) {
                                    userRole = UserRole.ORGANISER_BUT_NOT_FREE_PLAYER;
                                } else if (userType.equals("admin")) {
                                    userRole = UserRole.ADMIN;
                                } else if (userType.equals("freePlayer")) {
                                    userRole = UserRole.FREE_PLAYER;
                                }
                            }
                        }
                    }
                    // gamesMap stays null when the gam key is absent, so AppUser can receive null
                    // here.
                    Map<String, Object> gamesMap = null;
                    if (value.containsKey("gam")) {
                        gamesMap = (Map<String, Object>) value.get("gam");
                    }
                    String firstName = ParsingHelp.getStringFromDictionary("fir", value);
                    String androidAppVersion = ParsingHelp.getStringFromDictionary("androidapp", value);
                    String iOSAppVersion = ParsingHelp.getStringFromDictionary("app", value);
                    String androidVersion = ParsingHelp.getStringFromDictionary("androidVersion", value);
                    String deviceType = ParsingHelp.getStringFromDictionary("androidDeviceType", value);
                    Boolean pushNotificationsEnabled = ParsingHelp.getBooleanFromDictionary("androidPushNotifications", value);

                    // Each gamesToReview child is keyed by game ID and must itself be a map, and
                    // its dateString is parsed by DateHelper; a missing node gives an empty list,
                    // not null.
                    ArrayList<GameToReview> gamesToReview = new ArrayList<GameToReview>();
                    Map<String, Object> reviewingDict = (Map<String, Object>) value.get("gamesToReview");
                    if (reviewingDict != null) {
                        for (Map.Entry<String, Object> entry : reviewingDict.entrySet()) {
                            String gameID = entry.getKey();
                            Map<String, Object> values = (Map<String, Object>) entry.getValue();
                            String locationName = (String) values.get("locationName");
                            String dateString = (String) values.get("dateString");
                            Date date = DateHelper.getDateFromString(dateString);
                            gamesToReview.add(new GameToReview(gameID,locationName, date));
                        }
                    }

                    // Only the keys of chats are kept; their values are not read.
                    ArrayList<String> chatIDs = new ArrayList<>();
                    Map<String, Object> chatsDict = (Map<String, Object>) value.get("chats");
                    if (chatsDict != null) {
                        for (Map.Entry<String, Object> entry : chatsDict.entrySet()) {
                            String chatID = entry.getKey();
                            chatIDs.add(chatID);
                        }
                    }

                    // These are the keys under groups/ids, which FirUserWrite.addUserToGroupOfGame
                    // sets to true using the game ID as the group ID.
                    ArrayList<String> groupIDs = new ArrayList<>();

                    //Groups not stored in the expected dictionary format are skipped.
                    try {
                        Map<String, Object> groupsDict = (Map<String, Object>) value.get("groups");
                        if (groupsDict != null) {
                            Map<String, Object> groupIDsDict = (Map<String, Object>) groupsDict.get("ids");
                            if (groupIDsDict != null) {
                                for (Map.Entry<String, Object> entry : groupIDsDict.entrySet()) {
                                    String groupID = entry.getKey();
                                    groupIDs.add(groupID);
                                }
                            }
                        }
                    } catch (ClassCastException e) {

                    }

                    // Without a city the currency is the empty string rather than null.
                    String currency;
                    if (city != null) {
                        currency = city.getCurrency();
                    } else {
                        currency = "";
                    }

                    // Host details are taken from the same userBasics map.
                    GameHostInfo gameHostInfo = FirPickUpRead.getGameHostInfoFrom(value);

                    AppUser user = new AppUser(userID, name, email, sex, photo, (Map) gamesMap, gameHostInfo, androidAppVersion, iOSAppVersion, firstName, deviceID, userRole, androidVersion, deviceType, pushNotificationsEnabled, currency, gamesToReview, chatIDs, groupIDs);
                    savedHandler.handle(user);
                } catch (ClassCastException e) {
                    savedHandler.handle(null);
                    return;
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read, for example one refused by database rules, is reported as
                // null, the same as a missing user.
                savedHandler.handle(null);
            }
        });

    }
}
