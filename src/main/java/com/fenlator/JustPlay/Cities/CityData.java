/*
 * Supplies the city list and the master sports list. getCities switches on
 * MainActivity.isSportSocialApp between a fixed built-in list and the list FirCitiesRead
 * downloads. In the default app its result therefore stays empty until observeCities has finished
 * a successful read. getPossibleSports is the reference table that FirCitiesRead and CityGenerator
 * search when turning stored or downloaded names back into Sport objects.
 */
package com.fenlator.JustPlay.Cities;

import com.fenlator.JustPlay.MainActivity;
import com.fenlator.JustPlay.R;

class CityData {

    /**
     * The only built-in city, used by the sport-social build. Its sports are fixed here rather
     * than read from the database, and its name "auckland" is what gameID prefix matching compares
     * against.
     */
    static private CityWithSport[] sportSocialCities = {
            new CityWithSport("auckland", "city_auckland", "nzd", "Auckland", "$", "New Zealand", null, Country.usa, new Sport[] {
                    new Sport("football", "sport_football", "Football", R.string.football_sport_title),
                    new Sport("netball", "sport_netball", "Netball", R.string.netball_sport_title),
                    new Sport("touchRugby", "sport_touch_rugby", "Touch Rugby", R.string.touch_rugby_sport_title),
            })
    };

    /**
     * Returns the array itself, not a copy, so callers see whichever array is current at the time
     * of the call; FirCitiesRead replaces justPlayCities wholesale rather than changing its
     * contents.
     */
    static CityWithSport[] getCities(){
        if (MainActivity.isSportSocialApp){
            return getSportSocialCities();
        }
        else {
            return getJustPlayCities();
        }
    }

    // Cities downloaded from the firebase
    private static CityWithSport[] getJustPlayCities(){
        // Starts as an empty array and is replaced only when a read in FirCitiesRead.observeCities
        // succeeds, so an early call returns zero cities rather than null.
        return FirCitiesRead.justPlayCities;
    }

    private static CityWithSport[] getSportSocialCities(){
        return sportSocialCities;
    }

    // Returns a list of all sports for which pick ups can be created. Includes sports which no one currently has set up.
    static Sport[] getPossibleSports(){
        // Builds a new array on every call. Two entries share the name "football" and differ only
        // in display name ("Soccer" versus "Football"), so lookups that must tell them apart match
        // on both. A prefix lookup by name alone, such as "footb" in getSportFromGameIDAndCity,
        // stops at the earlier "Soccer" entry because the array is searched in this order.
        Sport[] toReturn = new Sport[]{
                new Sport("football", "sport_football", "Soccer", R.string.soccer_sport_title),
                new Sport("football", "sport_football", "Football", R.string.football_sport_title),
                new Sport("basketball", "sport_basketball", "Basketball", R.string.basketball_sport_title),
                new Sport("volleyball", "sport_volleyball", "Volleyball", R.string.volleyball_sport_title),
                new Sport("flagFootball", "sport_flag_football", "Flag Football", R.string.flag_football_sport_title),
                new Sport("rugby", "sport_football", "Rugby", R.string.rugby_sport_title),
                new Sport("squash", "sport_football", "Squash", R.string.squash_sport_title),
                new Sport("touchRugby", "sport_touch_rugby", "Touch Rugby", R.string.touch_rugby_sport_title),
                new Sport("netball", "sport_netball", "Netball", R.string.netball_sport_title),
                new Sport("badminton", "sport_badminton", "Badminton", R.string.badminton_sport_title),
                new Sport("tennis", "sport_tennis", "Tennis", R.string.tennis_sport_title),
                new Sport("padel", "sport_padel", "Padel", R.string.padel_sport_title),
                new Sport("pickleball", "sport_pickleball", "Pickleball", R.string.pickleball_sport_title),
                new Sport("baseball", "sport_football", "Baseball", R.string.baseball_sport_title),
                new Sport("softball", "sport_football", "Softball", R.string.softball_sport_title),
                new Sport("dodgeball", "sport_dodgeball", "Dodgeball", R.string.dodgeball_sport_title),
                new Sport("yoga", "sport_football", "Yoga", R.string.yoga_sport_title),
                new Sport("kickball", "sport_football", "Kickball", R.string.kickball_sport_title),
                new Sport("bocce", "sport_football", "Bocce", R.string.bocce_sport_title),
                new Sport("cornhole", "sport_football", "Cornhole", R.string.cornhole_sport_title),
                new Sport("bowling", "sport_football", "Bowling", R.string.bowling_sport_title),
                new Sport("golf", "sport_football", "Golf", R.string.golf_sport_title),
                new Sport("lacrosse", "sport_lacrosse", "Lacrosse", R.string.lacrosse_sport_title),
                new Sport("iceHockey", "sport_icehockey", "Hockey", R.string.ice_hockey_sport_title),
                new Sport("allSports", "sport_sports", "All Sports", R.string.all_sports_sport_title),
        };

        return toReturn;
    }
}
