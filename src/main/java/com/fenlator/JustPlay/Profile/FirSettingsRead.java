/*
 * Reads the app/links/settings node from Firebase once. It turns each entry listed for the given
 * city and sport into a SettingLinkInfo whose name and URL are in the device language. The handler
 * gets the resulting list, which may be empty. It gets null when the node is missing, any value
 * has the wrong type, or the read is cancelled.
 */
package com.fenlator.JustPlay.Profile;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.JustPlay.C;
import com.fenlator.JustPlay.HelperFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class FirSettingsRead {


    public static void getSettingsLinks(String cityKey, String sportKey, CompletionHandlerSettingLinkInfo savedHandler) {

        C.database.child("app").child("links").child("settings").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Picks the key in each entry's per-language name and link maps. If a language is
                // missing, the name or URL is null, but the entry is still kept.
                String deviceLanguage = HelperFunctions.getLanguageCode();

                try {

                    HashMap<String, HashMap<String, Object>> result = (HashMap<String, HashMap<String, Object>>) dataSnapshot.getValue();

                    if (result == null) {
                        savedHandler.handle(null);
                        return;
                    }

                    ArrayList<SettingLinkInfo> settingLinks = new ArrayList<>();

                    for (HashMap<String, Object> objectSetting : result.values()) {

                        // An entry that lacks one of its children is no usable link and is left
                        // out.
                        if (objectSetting.get("section") == null || objectSetting.get("name") == null
                                || objectSetting.get("links") == null || objectSetting.get("cities") == null) {
                            continue;
                        }

                        // Firebase gives whole numbers as Long, so the value is unboxed as long
                        // and then narrowed to int.
                        int section = (int) (long) objectSetting.get("section");
                        String name = (String) ((HashMap<String, Object>) objectSetting.get("name")).get(deviceLanguage);
                        String url = (String) ((HashMap<String, Object>) objectSetting.get("links")).get(deviceLanguage);
                        // Maps each city key to a map keyed by sport key. Only the keys are
                        // checked, never the values.
                        HashMap<String, HashMap<String, String>> cities = (HashMap<String, HashMap<String, String>>) objectSetting.get("cities");

                        SettingLinkInfo settingLinkInfo = new SettingLinkInfo(name, url, section);

                        // Keeps the link only when the city lists this sport. An entry that does
                        // not match is built and then discarded.
                        if (cities.containsKey(cityKey) && cities.get(cityKey).containsKey(sportKey)) {
                            settingLinks.add(settingLinkInfo);
                        }
                    }

                    savedHandler.handle(settingLinks);

                } catch (ClassCastException e) {
                    savedHandler.handle(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled or refused read is reported the same way as a missing node.
                savedHandler.handle(null);
            }

        });
    }
}
