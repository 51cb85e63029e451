/*
 * A City plus the sports offered there. FirCitiesRead fills it with sports sorted by display name,
 * while CityData defines its built-in city's sports directly.
 */
package com.fenlator.JustPlay.Cities;

public class CityWithSport extends City {
    private Sport[] sports;

    public CityWithSport(String name, String imageName, String currency, String displayName, String currencySymbol, String secondDisplayName, String searchableTerms, Country country, Sport[] sports) {
        super(name, imageName, currency, displayName, currencySymbol, secondDisplayName, searchableTerms, country);
        this.sports = sports;
    }

    public Sport[] getSports() {
        return sports;
    }
}
