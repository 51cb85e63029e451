/*
 * Stores the user's chosen city and sport in preferences and resolves them again later, and pulls
 * the city and sport codes out of a gameID. selectCity and selectSport write the keys that
 * getCurrentCity and getCurrentSport read back. Reading before any selection gives a City whose
 * fields are null, or a null Sport. The gameID lookups compare five-character slices against the
 * first five characters of each name.
 */
package com.fenlator.JustPlay.Cities;

import android.content.Context;

import com.fenlator.JustPlay.SavedPreferences;

public class CityGenerator {

    // Positions of the city and sport parts within a gameID
    static public int cityStartIndexInGameID = 24;
    /**
     * substring end indexes are exclusive, so characters 24 to 28 form the five-character city
     * code and 29 to 33 the sport code. A gameID shorter than 29 characters makes the city lookup
     * throw, and one shorter than 34 makes the sport lookup throw.
     */
    static public int cityEndIndexInGameID = 29;
    static public int sportStartIndexInGameID = 29;
    static public int sportEndIndexInGameID = 34;

    static private final String cityKey = "currentCityName";
    static private final String sportKey = "currentSportName";

    static public City getCurrentCity(Context context){

        City toReturn;

        String cityName = SavedPreferences.getStringFromKey(context, cityKey);
        String imageName = SavedPreferences.getStringFromKey(context, "imageName");
        String currency = SavedPreferences.getStringFromKey(context, "currency");
        String displayName = SavedPreferences.getStringFromKey(context, "displayName");
        String currencySymbol = SavedPreferences.getStringFromKey(context, "currencySymbol");
        String secondDisplayName = SavedPreferences.getStringFromKey(context, "secondDisplayName");
        String searchableTerms = SavedPreferences.getStringFromKey(context, "searchableTerms");

        // Built entirely from preference values, each null if never saved; the country is not
        // stored and is always set to usa.
        toReturn = new City(cityName, imageName, currency, displayName, currencySymbol, secondDisplayName, searchableTerms, Country.usa);

        return toReturn;
    }


    /**
     * Each save uses apply, so later reads in this process see the new values straight away while
     * the disk write finishes in the background.
     */
    static void selectCity(City city, Context context){
        SavedPreferences.saveString(context, cityKey, city.getName());

        SavedPreferences.saveString(context, "displayName", city.getDisplayName());

        SavedPreferences.saveString(context, "secondDisplayName", city.getSecondDisplayName());

        SavedPreferences.saveString(context, "imageName", city.getImageName());

        SavedPreferences.saveString(context, "currency", city.getCurrency());

        SavedPreferences.saveString(context, "currencySymbol", city.getCurrencySymbol());
    }


    static public Sport getCurrentSport(City city, Context context){
        String sportName = SavedPreferences.getStringFromKey(context, sportKey);

        String sportDisplayName = SavedPreferences.getStringFromKey(context, "sportDisplayName");

        // Both keys are needed because the name alone is ambiguous: "football" covers both the
        // Soccer and the Football entries of CityData.getPossibleSports.
        if (sportName == null || sportDisplayName == null){
            return null;
        }

        return FirCitiesRead.getSportFromDisplayName(sportName, sportDisplayName);
    }

    public static void selectSport(Sport sport, Context context){
        SavedPreferences.saveString(context, sportKey, sport.getName());

        SavedPreferences.saveString(context, "sportDisplayName", sport.getDisplayName());
    }


    public static City getCityFromGameID(String gameID){
        String cityString = gameID.substring(cityStartIndexInGameID, cityEndIndexInGameID);

        for (City city : CityData.getCities()){
            // The name "auckland" gives "auckl", so a gameID with "auckl" at characters 24 to 28
            // resolves to that city. The first match in CityData.getCities order wins, and null
            // means no city matched.
            String name = city.getName().substring(0, 5);
            if (name.equals(cityString)){
                return city;
            }
        }
        return null;
    }

    public static Sport getSportFromGameIDAndCity(String gameID){
        String sportString = gameID.substring(sportStartIndexInGameID, sportEndIndexInGameID);
        for (Sport sport : CityData.getPossibleSports()){
            // Searched in getPossibleSports order, so the sport code "footb" returns the first
            // football entry, whose display name is "Soccer"; null means no sport matched.
            String sportID = sport.getName().substring(0, 5);
            if (sportID.equals(sportString)){
                return sport;
            }
        }
        return null;
    }
}
