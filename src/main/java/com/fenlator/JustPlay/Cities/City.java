/*
 * Holds one city's identity, display and currency details, set once by the constructor and exposed
 * only through getters. CityGenerator saves most of these fields to preferences and rebuilds a
 * City from them later. It also matches the first five characters of getName against a slice of a
 * gameID.
 */
package com.fenlator.JustPlay.Cities;

public class City {
    // Is the same as the end of the gameID relevant to the city
    private String name;
    private String imageName;
    private String currency;
    private String displayName;
    private String currencySymbol;
    // secondDisplayName is currently used to get "New Zealand" displayed
    private String secondDisplayName;
    private String searchableTerms;
    /**
     * Every City built in the shown code is given Country.usa, whatever the city: the built-in
     * list, the downloaded list and the one rebuilt from preferences.
     */
    private Country country;

    public City(String name, String imageName, String currency, String displayName, String currencySymbol, String secondDisplayName, String searchableTerms, Country country) {
        this.name = name;
        this.imageName = imageName;
        this.currency = currency;
        this.displayName = displayName;
        this.currencySymbol = currencySymbol;
        this.secondDisplayName = secondDisplayName;
        this.searchableTerms = searchableTerms;
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public String getImageName() {
        return imageName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public Country getCountry() {
        return country;
    }

    public String getSecondDisplayName() {
        return secondDisplayName;
    }

    public String getSearchableTerms() {
        return searchableTerms;
    }
}
