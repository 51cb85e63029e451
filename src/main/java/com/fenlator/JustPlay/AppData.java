/*
 * Holds the selected city and sport together with the two caches built from them, and creates
 * per-game helpers keyed by the same city and sport names. The constructor calls getName on both
 * arguments, so neither may be null.
 */
package com.fenlator.JustPlay;

import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.Cities.Sport;
import com.fenlator.JustPlay.PickUp.CurrentUserDataCache;
import com.fenlator.JustPlay.PickUp.FirGameAdmin;
import com.fenlator.JustPlay.PickUp.PickUpDataCache;
import com.fenlator.JustPlay.PickUp.PlayerStateDataCache;

public class AppData {


    private City city;
    private PickUpDataCache pickUpDataCache;
    private Sport currentSport;
    private CurrentUserDataCache currentUserDataCache;


    public City getCity() {
        return city;
    }

    public PickUpDataCache getPickUpDataCache() {
        return pickUpDataCache;
    }

    public Sport getCurrentSport() {
        return currentSport;
    }

    public CurrentUserDataCache getCurrentUserDataCache() {
        return currentUserDataCache;
    }



    /**
     * Both caches are built once here and kept for the life of this object; there are no setters,
     * so a different city or sport needs a new AppData.
     */
    AppData(City city, Sport sport) {
        this.city = city;
        this.currentSport = sport;

        String cityName = city.getName();
        String sportName = sport.getName();

        pickUpDataCache = new PickUpDataCache(cityName, sportName);
        currentUserDataCache = new CurrentUserDataCache(city, sportName);

    }



    /**
     * Each call returns a new instance for the given game; nothing is cached here, so callers keep
     * the one they need.
     */
    public FirGameAdmin firGameAdminConstructor(String selectedGameUID) {
        return new FirGameAdmin(selectedGameUID, city.getName(),currentSport.getName());
    }

    public PlayerStateDataCache playerStateDataCacheConstructor(String gameUID) {
        return new PlayerStateDataCache(gameUID,city.getName(),currentSport.getName());
    }


}
