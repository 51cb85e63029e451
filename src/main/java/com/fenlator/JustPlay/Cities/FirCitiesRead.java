/*
 * Reads the city and sport configuration from the database node app/cityInfo and caches it in the
 * static justPlayCities array that CityData.getCities serves. observeCities keeps each visible
 * city's visible sports that match CityData.getPossibleSports. It sorts cities and sports by
 * display name and drops cities left with no sports. The handler is called on every outcome, so
 * callers should re-read CityData.getCities inside it.
 */
package com.fenlator.JustPlay.Cities;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.JustPlay.C;
import com.fenlator.JustPlay.PickUp.ParsingHelp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

public class FirCitiesRead {

    /**
     * Replaced by a freshly built array only at the end of a successful parse, so readers never
     * see a half-built list; a non-empty value makes later observeCities calls skip the database.
     */
    static CityWithSport[] justPlayCities = new CityWithSport[0];

    /**
     * Returns the first possible sport whose name and display name both equal the arguments, or
     * null when none does.
     */
    static Sport getSportFromDisplayName(String sportName, String displayName){
        for (int i = 0; i < CityData.getPossibleSports().length; i++){
            Sport sport = CityData.getPossibleSports()[i];
            if (sport.getName().equals(sportName)){
                if (sport.getDisplayName().equals(displayName)){
                    return sport;
                }
            }
        }
        return null;
    }


    public void observeCities(@NonNull final CompletionHandlerCities savedHandler){



        // A non-empty cache means an earlier read succeeded, so the handler runs at once and
        // nothing is fetched. An empty cache, never loaded or loaded with no usable cities, starts
        // a new read.
        if (justPlayCities.length != 0){
            savedHandler.handle();
            return;
        }

        // A single-value listener reads the node once and then detaches, so later database changes
        // do not refresh the cache.
        C.database.child("app/cityInfo").addListenerForSingleValueEvent(

                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // No data at the node leaves the cache empty, so the next call tries
                        // again.
                        if (dataSnapshot.getValue() == null) {
                            savedHandler.handle();
                        } else {
                            try {
                                // The node is expected to map each city key to a map of its
                                // fields; a top level of another shape fails this cast, is caught
                                // below, and the handler still runs.
                                HashMap<String, HashMap<String, Object>> completeValueDictionary = (HashMap<String, HashMap<String, Object>>) dataSnapshot.getValue();

                                ArrayList<City> cities = new ArrayList<>();
                                if (completeValueDictionary != null) {

                                    // Get cities
                                    Set<String> keys = completeValueDictionary.keySet();
                                    for (String key : keys) {

                                        // Each city is parsed separately, so a wrong-typed value
                                        // such as a sports node that is not a map drops only that
                                        // city.
                                        try {
                                            HashMap<String, Object> cityDictionary = completeValueDictionary.get(key);
                                            // CityName
                                            if (cityDictionary == null) {
                                                continue;
                                            }
                                            Boolean isShowing = ParsingHelp.getBooleanFromDictionary("isShowing", cityDictionary);
                                            String imageName = ParsingHelp.getStringFromDictionary("imageName", cityDictionary);
                                            String currency = ParsingHelp.getStringFromDictionary("currency", cityDictionary);
                                            String displayName = ParsingHelp.getStringFromDictionary("displayName", cityDictionary);
                                            String currencySymbol = ParsingHelp.getStringFromDictionary("currencySymbol", cityDictionary);
                                            String searchableTerms = ParsingHelp.getStringFromDictionary("searchableTerms", cityDictionary);
                                            String secondDisplayName = ParsingHelp.getStringFromDictionary("secondDisplayName", cityDictionary);

                                            if (!isShowing){
                                                continue;
                                            }

                                            // A city with no sports node is skipped. So is one
                                            // whose sports all turn out hidden or unknown, because
                                            // only cities with at least one sport are added.
                                            HashMap<String, Object> sportsDictionary = (HashMap<String, Object>) cityDictionary.get("sports");

                                            // For sorting the sports
                                            ArrayList<Sport> sports = new ArrayList<>();

                                            // Get sportsDictionary
                                            if (sportsDictionary == null) {
                                                continue;
                                            }
                                            Set<String> sportKeys = sportsDictionary.keySet();
                                            for (String sportKey : sportKeys) {
                                                try {
                                                    // A sport entry that is not a map throws
                                                    // ClassCastException here, which drops only that
                                                    // sport.
                                                    HashMap<String, Object> sportDictionary = (HashMap<String, Object>) sportsDictionary.get(sportKey);
                                                    String sportDisplayName = ParsingHelp.getStringFromDictionary("sportDisplayName", sportDictionary);

                                                    // Check if this sport should be included yet
                                                    Boolean shouldIncludeSport = ParsingHelp.getBooleanFromDictionary("isShowing", sportDictionary);
                                                    if (!shouldIncludeSport){
                                                        continue;
                                                    }

                                                    // The sport key is used as the name and must equal a
                                                    // possible sport's name exactly, for example key
                                                    // "football" with display name "Soccer". A
                                                    // combination missing from
                                                    // CityData.getPossibleSports gives null, and the
                                                    // sport is left out.
                                                    Sport readSport = FirCitiesRead.getSportFromDisplayName(sportKey, sportDisplayName);
                                                    if (readSport != null) {
                                                        sports.add(readSport);
                                                    }
                                                } catch (ClassCastException ignored) {
                                                }
                                            }

                                            // Sort sorted sports array
                                            Collections.sort(sports, new Comparator() {
                                                @Override
                                                public int compare(Object o1, Object o2) {
                                                    Sport sport = (Sport) o1;
                                                    Sport sport2 = (Sport) o2;
                                                    return sport.getDisplayName().compareTo(sport2.getDisplayName());
                                                }
                                            });

                                            Sport[] sortedSports = sports.toArray(new Sport[0]);

                                            // Add the city if it has sports
                                            if (sortedSports != null) {
                                                if (sortedSports.length != 0) {
                                                    // The database key becomes the City name, which
                                                    // CityGenerator.getCityFromGameID compares its
                                                    // five-character slice against.
                                                    CityWithSport toAdd = new CityWithSport(key, imageName, currency, displayName, currencySymbol, secondDisplayName, searchableTerms, Country.usa, sortedSports);
                                                    cities.add(toAdd);
                                                }
                                            }
                                        }
                                        catch (ClassCastException ignored){
                                        }
                                    }
                                }

                                // Sort the cities alphabetically
                                Collections.sort(cities, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        City city = (City) o1;
                                        City city2 = (City) o2;
                                        // Case-sensitive ordering by character code; equal names
                                        // keep their relative order, which comes from HashMap key
                                        // iteration and so is not fixed.
                                        return city.getDisplayName().compareTo(city2.getDisplayName());
                                    }
                                });

                                // Make cities into an array
                                justPlayCities = cities.toArray(new CityWithSport[0]);

                                savedHandler.handle();
                            }
                            catch (ClassCastException ignored){
                                // A top-level cast failure leaves the previous cache in place but
                                // still notifies the caller.
                                savedHandler.handle();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Log.d("ContentValues", "observeCities: 9");
                        // A cancelled read is treated like empty data: the cache is unchanged and
                        // the handler is still called.
                        savedHandler.handle();
                    }
                });
    }


}
