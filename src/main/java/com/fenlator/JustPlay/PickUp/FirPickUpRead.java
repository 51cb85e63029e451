/*
 * Reads pick-up game data for one city and sport from the Firebase Realtime Database and turns
 * each snapshot into model objects for a completion handler. getGameIDsFor, getGameWith and
 * getAllPitches each attach a single-value listener under
 * games/cities/<cityKey>/<currentSportKey>. They read pickUp/gameIDs/<key>,
 * pickUp/gamesDetailed/<gameID>/gameData and locations respectively, and parse the data inside
 * onDataChange. Private helpers parse the nested parts: teams, payment type, photos and info
 * sections. getGameHostInfoFrom is static and works on any game map. Results arrive
 * asynchronously, so callers see them only through the handler they pass in.
 */
package com.fenlator.JustPlay.PickUp;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.JustPlay.C;
import com.fenlator.JustPlay.HelperFunctions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class FirPickUpRead {


    /**
     * cityKey and currentSportKey are set once by the constructor and never changed. Together they
     * select the games/cities/<cityKey>/<currentSportKey> subtree that every read in this class
     * starts from.
     */
    private String cityKey;
    private String currentSportKey;
    private String TAG = "FIRpickUpREAD";

    FirPickUpRead(String cityKey, String currentSportKey) {
        this.cityKey = cityKey;
        this.currentSportKey = currentSportKey;
    }


    /**
     * Only the child keys under pickUp/gameIDs/<key> are kept, and their values are ignored. For a
     * snapshot {"g1": true, "g7": true} the handler gets ["g1", "g7"], in the key set's iteration
     * order, which a HashMap does not fix. A missing node yields a null map, and the handler then
     * receives an empty array rather than null.
     */
    public void getGameIDsFor(final String key, final CompletionHandlerGameID savedHandler) {

        DatabaseReference gameIDsRef;
        gameIDsRef = C.database.child("games/cities").child(cityKey).child(currentSportKey)
                .child("pickUp").child("gameIDs").child(key);
        // A single-value listener fires once with the current data and is then detached, so later
        // changes to the ID list are not delivered.
        gameIDsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The database returns an object node as a map keyed by child name. A list or
                    // a plain value at this node fails the cast.
                    Map<String, Object> idMap = (HashMap<String, Object>) dataSnapshot.getValue();

                    ArrayList<String> mArrayList = new ArrayList<>();
                    if (idMap != null) {
                        Set<String> keyValues = idMap.keySet();
                        for (String s : keyValues) {
                            mArrayList.add(s);
                        }
                    }
                    // toArray(new String[0]) sizes the result from the list, so an empty list
                    // gives an array of length 0.
                    String[] idsArray = mArrayList.toArray(new String[0]);
                    Log.d(TAG, String.valueOf(idsArray.length));
                    savedHandler.handle(idsArray);

                } catch (ClassCastException e){
                    Log.d(TAG, "'String.valueOf(idsArray.length)'");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * Reads pickUp/gamesDetailed/<gameID>/gameData once and builds a PickUpGame from its fields,
     * or passes null when the node does not exist. The language code from
     * HelperFunctions.getLanguageCode() is fetched once per read and reused for every localised
     * field, so all of them use the same code.
     */
    public void getGameWith(final String gameID, final CompletionHandlerGame savedHandler) {
        DatabaseReference gameDataRef = C.database.child("games/cities").child(cityKey).child(currentSportKey)
                .child("pickUp").child("gamesDetailed").child(gameID).child("gameData");
        gameDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try {
                    String languageCode = HelperFunctions.getLanguageCode();
                    Log.d(TAG, "got game" + gameID);

                    Map<String, Object> mHashMap = (HashMap<String, Object>) dataSnapshot.getValue();

                    // The handler must cope with a null game: a missing gameData node ends the
                    // read here, before any field is parsed.
                    if (mHashMap == null) {
                        savedHandler.handle(null);
                        return;
                    }

                    // general data
                    String gameTitle = ParsingHelp.getStringFromDictionaryWithLanguageCode("title", languageCode, mHashMap);

                    String gameDateString = ParsingHelp.getStringFromDictionary("dat", mHashMap);
                    String leagueID = ParsingHelp.getStringFromDictionary("lid", mHashMap);
                    String gameTypes = ParsingHelp.getStringFromDictionaryWithLanguageCode("gameTypes", languageCode, mHashMap);
                    String cantJoinReason = ParsingHelp.getStringFromDictionaryWithLanguageCode("canDes", languageCode, mHashMap);
                    // canJoin, removalAllowed and addFakePlayers are passed on as returned, with
                    // no default. Only canAddPromoCode, spotEn and spotWLFull are replaced with
                    // false when null.
                    Boolean canJoin = ParsingHelp.getBooleanFromDictionary("can", mHashMap);
                    Integer cost = ParsingHelp.getIntegerFromDictionary("cost", mHashMap);
                    Integer maxPlayers = ParsingHelp.getIntegerFromDictionary("max", mHashMap);
                    Boolean removalAllowed = ParsingHelp.getBooleanFromDictionary("removalAllowed", mHashMap);
                    Boolean addFakePlayers = ParsingHelp.getBooleanFromDictionary("addFakePlayers", mHashMap);
                    Boolean canAddPromoCode = ParsingHelp.getBooleanFromDictionary("canAddPromoCode", mHashMap);
                    if (canAddPromoCode == null) canAddPromoCode = false; // assume false if not defined

                    // player 1 data
                    ArrayList<PlayerEntryInGame> team1Players = getPlayersForTeam("pla1", mHashMap);

                    // player 2 data
                    ArrayList<PlayerEntryInGame> team2Players = getPlayersForTeam("pla2", mHashMap);

                    // PAYMENT
                    String paymentTypeString = ParsingHelp.getStringFromDictionary("paymentType", mHashMap);
                    // The payment type falls back to both when "paymentType" is absent or not one
                    // of the three known strings.
                    GamePaymentOption gamePaymentOption = getGamePaymentOptionFromType(paymentTypeString);

                    // description
                    String description = ParsingHelp.getStringFromDictionaryWithLanguageCode("descriptions", languageCode, mHashMap);

                    // payment info
                    String paymentInfoText = ParsingHelp.getStringFromDictionaryWithLanguageCode("payAtPitchMessage", languageCode, mHashMap);

                    // "paymentsAllowed" is cast to a list of strings. Each string is checked with
                    // StripeSourceType.contains before valueOf converts it, and strings it rejects
                    // are dropped. An absent key leaves sourceTypes empty.
                    ArrayList<StripeSourceType> sourceTypes = new ArrayList<>();
                    if (mHashMap.containsKey("paymentsAllowed")) {
                        ArrayList<String> sourceTypeStrings = (ArrayList<String>) mHashMap.get("paymentsAllowed");
                        for (String string : sourceTypeStrings) {
                            if (StripeSourceType.contains(string)) {
                                sourceTypes.add(StripeSourceType.valueOf(string));
                            }
                        }
                    }
                    // The cost, payment option, removalAllowed flag and accepted source types are
                    // bundled here into the game's payment info.
                    GamePaymentInfo paymentInfo = new GamePaymentInfo(cost, gamePaymentOption, removalAllowed, sourceTypes);

                    // BUTTON
                    String buttonLabel = ParsingHelp.getStringFromDictionary("butL", mHashMap);
                    String buttonText = ParsingHelp.getStringFromDictionary("butT", mHashMap);

                    ButtonData buttonData;
                    // A button is built only when both "butL" and "butT" are present. If either is
                    // missing, buttonData is null.
                    if (buttonLabel != null && buttonText != null) {
                        buttonData = new ButtonData(buttonLabel, buttonText);
                    } else {
                        buttonData = null;
                    }
                    String urlString = ParsingHelp.getStringFromDictionary("surl", mHashMap);

                    URL url = null;
                    // A missing "surl" leaves url null. A malformed one only prints the stack
                    // trace, so url also stays null and the game is still built.
                    if (urlString != null) {
                        try {
                            url = new URL(urlString);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }

                    // spot entries
                    Boolean spotEnabled = ParsingHelp.getBooleanFromDictionary("spotEn", mHashMap);
                    if (spotEnabled == null) spotEnabled = false;
                    Boolean spotWLFull = ParsingHelp.getBooleanFromDictionary("spotWLFull", mHashMap);
                    if (spotWLFull == null) spotWLFull = false;

                    // Only the keys of "spotIDs" become the entries list. A missing map is
                    // replaced by an empty one, so entries is empty rather than null.
                    HashMap<String, Object> spotIDs = ParsingHelp.getDictionaryOfObjectsFromDictionary("spotIDs", mHashMap);
                    if (spotIDs == null) spotIDs = new HashMap<>();
                    ArrayList<String> entries = new ArrayList<>();
                    for (Map.Entry<String, Object> entry : spotIDs.entrySet()) {
                        entries.add(entry.getKey());
                    }

                    String groupID = ParsingHelp.getStringFromDictionary("groupID", mHashMap);
                    String duration = ParsingHelp.getStringFromDictionary("dur", mHashMap);
                    Boolean published = ParsingHelp.getBooleanFromDictionary("pub", mHashMap);

                    Boolean hostConfirmed = ParsingHelp.getBooleanFromDictionary("hostConfirmed", mHashMap);
                    Boolean shouldDisplayHostConfirmationButton = ParsingHelp.getBooleanFromDictionary("showHostConfirmButton", mHashMap);

                    JoinGameData joinGameData = new JoinGameData(paymentInfoText);
                    // Host info comes out null unless "hostInfo" holds both a nickname and a
                    // description.
                    GameHostInfo gameHostInfo = getGameHostInfoFrom(mHashMap);
                    // The constructor arguments are positional. Swapping two of the same type,
                    // such as the Boolean flags or the Strings, still compiles but silently
                    // exchanges their meanings.
                    PickUpGame game = new PickUpGame(gameID, gameTitle, paymentInfo, gameDateString, leagueID,
                            gameTypes, team1Players, team2Players, maxPlayers, canJoin, description,
                            joinGameData, spotEnabled, spotWLFull, entries, buttonData, groupID, addFakePlayers, url, canAddPromoCode,
                            cantJoinReason, gameHostInfo, duration, published, hostConfirmed, shouldDisplayHostConfirmationButton);
                    savedHandler.handle(game);
                } catch (ClassCastException e){
                    Log.d("TAadaG", e.getLocalizedMessage());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Returns null when "hostInfo" is absent, or when either "hostNickname" or "hostDescription"
     * is missing. isSuperHost defaults to false, so {"hostNickname": "Sam", "hostDescription":
     * "d"} gives GameHostInfo("Sam", "d", false). A non-map "hostInfo" throws ClassCastException
     * to the caller; in getGameWith that lands in its catch.
     */
    public static GameHostInfo getGameHostInfoFrom(Map<String, Object> gameMap) {
        HashMap<String, Object> hostInfoMap = (HashMap<String, Object>) gameMap.get("hostInfo");
        if (hostInfoMap == null) return null;
        String hostNickname = ParsingHelp.getStringFromDictionary("hostNickname", hostInfoMap);
        String hostDescription = ParsingHelp.getStringFromDictionary("hostDescription", hostInfoMap);
        if (hostNickname == null || hostDescription == null) return null;
        Boolean isSuperHost = ParsingHelp.getBooleanFromDictionary("isSuperHost", hostInfoMap);
        if (isSuperHost == null) isSuperHost = false;

        return new GameHostInfo(hostNickname, hostDescription, isSuperHost);
    }

    /**
     * Maps the stored string to the enum by exact, case-sensitive match. For example,
     * "justAtPitch" gives justAtPitch, while null, "JustOnline" or any other string gives both.
     */
    private GamePaymentOption getGamePaymentOptionFromType(String paymentTypeString) {

        if (paymentTypeString == null) {
            return GamePaymentOption.both;
        } else if (paymentTypeString.equals("justOnline")) {
            return GamePaymentOption.justOnline;
        } else if (paymentTypeString.equals("both")) {
            return GamePaymentOption.both;
        } else if (paymentTypeString.equals("justAtPitch")) {
            return GamePaymentOption.justAtPitch;
        } else {
            return GamePaymentOption.both;
        }
    }

    /**
     * Builds one PlayerEntryInGame per child of the team map. The child key becomes the playerID,
     * and its "pnam", "url" and "organizer" values fill the entry. For example, {"u1": {"pnam":
     * "Ann", "organizer": true}} gives one entry u1, nickname Ann, image null, with
     * setOrganiser(true). A missing team key gives an empty list. Cast failures propagate to the
     * caller.
     */
    private ArrayList<PlayerEntryInGame> getPlayersForTeam(String key, Map<String, Object> mHashMap) {
        ArrayList<PlayerEntryInGame> players = new ArrayList<>();


        if (mHashMap.containsKey(key)) {
            Map<String, Object> playersTeamHashMap = (Map<String, Object>) mHashMap.get(key);
            Set<Map.Entry<String, Object>> playerEntries = playersTeamHashMap.entrySet();
            for (Map.Entry<String, Object> entry : playerEntries) {

                String playerID = entry.getKey();
                Map<String, Object> playerHashMap = (Map<String, Object>) entry.getValue();
                String playerNickname = (String) playerHashMap.get("pnam");
                String playerImageString = (String) playerHashMap.get("url");
                Boolean isPitchOrganiser = (Boolean) playerHashMap.get("organizer");

                PlayerEntryInGame playerEntry = new PlayerEntryInGame(playerID, playerNickname, playerImageString);
                // setOrganiser is called only when the flag is stored. An absent flag leaves
                // whatever default PlayerEntryInGame has.
                if (isPitchOrganiser != null) playerEntry.setOrganiser(isPitchOrganiser);

                players.add(playerEntry);
            }
        }
        return players;
    }


    /**
     * Reads every pitch under locations once and hands the handler a map of Pitch objects. A
     * missing locations node gives an empty map, not null.
     */
    public void getAllPitches(final CompletionHandlerPitch savedHandler) {
        // get all pitch
        final DatabaseReference pitchesRef = C.database.child("games/cities").child(cityKey).child(currentSportKey).child("locations");
        pitchesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Map<String, Object> mHashMap = (HashMap<String, Object>) dataSnapshot.getValue();
                    Map<String, Pitch> mPitchList = new HashMap<>();
                    if (mHashMap == null) {
                        // no pitches
                        savedHandler.handle(mPitchList);
                        return;
                    }

                    String languageCode = HelperFunctions.getLanguageCode();

                    Set<Map.Entry<String, Object>> pitchList = mHashMap.entrySet();

                    // Each pitch is parsed inside its own try. A cast failure then drops only that
                    // pitch, and the remaining pitches still reach the handler.
                    for (Map.Entry<String, Object> entry : pitchList) {
                        try {
                            String pitchID = entry.getKey();
                            HashMap<String, Object> pitchMap = (HashMap<String, Object>) entry.getValue();
                            String pitchName = ParsingHelp.getStringFromDictionary("nam", pitchMap);
                            String pitchFieldName = ParsingHelp.getStringFromDictionary("fie", pitchMap);
                            String termsAndConditions = ParsingHelp.getStringFromDictionaryWithLanguageCode("termsAndConditions", languageCode, pitchMap);

                            // The coordinates are cast straight to Double. The database returns
                            // whole numbers as Long, so a coordinate stored without a fraction
                            // fails the cast and the inner catch drops this pitch.
                            Double latitude = (Double) pitchMap.get("lat");
                            Double longitude = (Double) pitchMap.get("lon");
                            String address = ParsingHelp.getStringFromDictionary("add", pitchMap);
                            String androidURLString = ParsingHelp.getStringFromDictionary("andrurl", pitchMap);

                            // The button shows by default. When "hideAddFriendButton" is present,
                            // its negation is used, so hideAddFriendButton true gives
                            // showAddFriendButton false.
                            Boolean showAddFriendButton = true;
                            if (pitchMap.get("hideAddFriendButton") != null) {
                                showAddFriendButton = !(Boolean) pitchMap.get("hideAddFriendButton");
                            }

                            HashMap<String, Object> organizerInfo;
                            OrganizerInfo info = null;
                            organizerInfo = (HashMap<String, Object>) pitchMap.get("organiserInfo");

                            // OrganizerInfo is built only when an "organiserInfo" map exists, from
                            // nine localised strings read with the same language code. Otherwise
                            // info stays null.
                            if (organizerInfo != null) {

                                String organizerTitle = ParsingHelp.getStringFromDictionaryWithLanguageCode("valuesTitle", languageCode, organizerInfo);

                                String organizerTipOfTheWeekTitle = ParsingHelp.getStringFromDictionaryWithLanguageCode("organiserTipOfTheWeekTitle", languageCode, organizerInfo);

                                String organizerTipOfTheWeek2Title = ParsingHelp.getStringFromDictionaryWithLanguageCode("organiserTipOfTheWeek2Title", languageCode, organizerInfo);

                                String organizerBestPractisesTitle = ParsingHelp.getStringFromDictionaryWithLanguageCode("organiserBestPractisesTitle", languageCode, organizerInfo);

                                String organizerInfoString = ParsingHelp.getStringFromDictionaryWithLanguageCode("values", languageCode, organizerInfo);

                                String organizerAdditionalInfo = ParsingHelp.getStringFromDictionaryWithLanguageCode("organiserAdditionalInfo", languageCode, organizerInfo);

                                String organizerTipOfTheWeek = ParsingHelp.getStringFromDictionaryWithLanguageCode("organiserTipOfTheWeek", languageCode, organizerInfo);

                                String organizerTipOfTheWeek2 = ParsingHelp.getStringFromDictionaryWithLanguageCode("organiserTipOfTheWeek2", languageCode, organizerInfo);

                                String organiserBestPractises = ParsingHelp.getStringFromDictionaryWithLanguageCode("organiserBestPractises", languageCode, organizerInfo);

                                info = new OrganizerInfo(organizerInfoString, organizerAdditionalInfo, organizerTipOfTheWeek,
                                        organizerTipOfTheWeek2, organiserBestPractises, organizerTitle, organizerTipOfTheWeekTitle,
                                        organizerTipOfTheWeek2Title, organizerBestPractisesTitle);
                            }

                            ArrayList<LocationInfoSection> locationInfo = getLocationInfoFrom(pitchMap, languageCode);

                            String usefulAtPitchInformation = ParsingHelp.getStringFromDictionaryWithLanguageCode("info", languageCode, pitchMap);
                            Log.d(TAG, "onDataChange: " + pitchName);

                            ArrayList<String> photos = getPhotosFrom(pitchMap);
                            Pitch pitch = new Pitch(pitchID, pitchName, latitude, longitude, androidURLString,
                                    address, pitchFieldName, info, usefulAtPitchInformation,
                                    locationInfo, photos, termsAndConditions, showAddFriendButton);
                            // Entries are keyed by pitch.getLocationID(). Two pitches giving the
                            // same ID keep only the later one in iteration order.
                            mPitchList.put(pitch.getLocationID(), pitch);
                        } catch (ClassCastException e) {
                            Log.d(TAG, "'String.valueOf(idsArray.length)'");
                        }
                    }
                    // The handler is called once, after the loop, with every pitch that parsed.
                    savedHandler.handle(mPitchList);

                } catch (ClassCastException e) {
                    Log.d(TAG, "'String.valueOf(idsArray.length)'");
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Copies "pictures" into a new list, which is empty when the key is missing. If the value is
     * not a list, the cast fails before copying and the list stays empty. A non-string element
     * stops the copy at that point, and the earlier URLs are kept.
     */
    private ArrayList<String> getPhotosFrom(HashMap<String, Object> pitchMap) {

        ArrayList<String> imageUrls = new ArrayList<>();
        if (pitchMap.containsKey("pictures")) {
            try {
                ArrayList<String> imageUrls1 = (ArrayList<String>) pitchMap.get("pictures");

                for (String s : imageUrls1) {
                    imageUrls.add(s);
                }

            } catch (ClassCastException e) {
                Log.d(TAG, "getPhotosFrom: carch");
            }
        }
        return imageUrls;
    }

    /**
     * Reads up to five sections from "gameInfo", pairing "title<i>" with "text<i>" for i from 1 to
     * 5. A pair is added only when both strings exist, so title1/text1 plus title3/text3, with
     * title2 lacking text2, gives two sections in order 1, 3. Keys numbered above 5 are never
     * read.
     */
    private ArrayList<LocationInfoSection> getLocationInfoFrom(Map<String, Object> pitchMap, String languageCode) {
        ArrayList<LocationInfoSection> locationInfo = new ArrayList<>();
        if (pitchMap.containsKey("gameInfo")) {
            HashMap<String, Object> usefulInfoDictionary = (HashMap<String, Object>) pitchMap.get("gameInfo");
            for (int i = 1; i <= 5; i++) {
                String header = ParsingHelp.getStringFromDictionaryWithLanguageCode("title" + i, languageCode, usefulInfoDictionary);

                String footer = ParsingHelp.getStringFromDictionaryWithLanguageCode("text" + i, languageCode, usefulInfoDictionary);

                if (header != null && footer != null) {
                    LocationInfoSection infoSection = new LocationInfoSection(header, footer);
                    locationInfo.add(infoSection);
                }
            }
        }
        return locationInfo;
    }


}
