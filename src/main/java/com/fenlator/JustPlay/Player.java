/*
 * Holds a player's uid, name and photo. A guest added by a user gets a uid made of "FRIEND101", 30
 * random characters and that user's uid, and getUserFriend reads the user's uid back from position
 * 39 onward. The three-argument constructor runs this check on every uid, so friendThatIsUserUid
 * names the user who added a guest and stays empty for everyone else.
 */
package com.fenlator.JustPlay;

import com.fenlator.JustPlay.PickUp.AppUser;

public class Player {
    private String uid = "";
    private String name = "";
    private String photoString = "";

    private String friendThatIsUserUid = "";
    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPhotoString() {
        return photoString;
    }

    public String getFriendThatIsUserUid() {
        return friendThatIsUserUid;
    }

    public Player(String uid, String name, String photoString) {
        this.uid = uid;
        this.name = name;
        this.photoString = photoString;

        UserResult trueIndividualUser = getUserFriend(uid);
        if (trueIndividualUser.hasUser) {
            this.friendThatIsUserUid = getUserFriend(this.uid).uid;
        }
    }

    public Player(AppUser user, String name, String photoString) {
        // The 9-character prefix plus the 30-character random string puts the user's uid at
        // position 39. Example: user u1 named Ann gives a 41-character uid and the name "Ann's
        // Friend", unless a non-empty name is passed.
        this("FRIEND101" + HelperFunctions.getRandomString(30) + user.getUid(), user.getName() + "'s Friend", photoString);
        if (!"".equals(name)) {
            this.name = name;
        }
    }

    /**
     * A uid shorter than 39 characters, or one without the FRIEND101 prefix, yields no user. A
     * prefixed uid of exactly 39 characters yields hasUser true with an empty uid.
     */
    static UserResult getUserFriend(String uid) {
        int length = uid.length();
        if (length < 39) {
            return new UserResult("", false);
        }
        String firstNineCharacters = uid.substring(0, 9);
        if (firstNineCharacters.equals("FRIEND101")) {
            return new UserResult(uid.substring(39), true);
        }

        return new UserResult("", false);
    }
}
