/*
 * Holds a game location's details for display, set once through a package-private constructor and
 * read through getters.
 */
package com.fenlator.JustPlay.PickUp;

import java.util.ArrayList;

public class Pitch {

    private String fieldName;
    private String address;
    private String info;
    private String name;
    private String locationID;
    private Double latitude;
    private Double longitude;
    private String addressURL;
    private OrganizerInfo organizerInfo;
    private ArrayList<LocationInfoSection> gameInfo;
    private ArrayList<String> photos;
    private String termsAndConditions;
    private boolean showAddFriendButton;

    /**
     * Arguments are positional and in a different order from the fields: name, address and
     * fieldName are all Strings, so swapped arguments compile silently. The lists and the boxed
     * coordinates are stored as given, without null checks or copies, so the getters return the
     * caller's own lists.
     */
    Pitch(String locationID, String name, Double latitude, Double longitude, String addressURL, String address, String fieldName, OrganizerInfo organizerInfo, String info, ArrayList<LocationInfoSection> gameInfo, ArrayList<String> photos, String termsAndConditions, boolean showAddFriendButton)
    {
        this.locationID = locationID;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addressURL = addressURL;
        this.address = address;
        this.fieldName = fieldName;
        this.organizerInfo = organizerInfo;
        this.info = info;
        this.gameInfo = gameInfo;
        this.photos = photos;
        this.termsAndConditions = termsAndConditions;
        this.showAddFriendButton = showAddFriendButton;
    }

    public Double getLongitude() { return longitude; }
    public String getLocationID() { return locationID; }
    public String getName() { return name; }
    public Double getLatitude() { return latitude; }
    public String getAddressURL() { return addressURL; }
    public String getAddress() { return address; }
    public String getFieldName() { return fieldName; }
    public OrganizerInfo getOrganizerInfo() { return organizerInfo; }
    public String getInfo() { return info; }
    public ArrayList<LocationInfoSection> getGameInfo() { return gameInfo; }
    public ArrayList<String> getPhotos() { return photos; }
    public String getTermsAndConditions() { return termsAndConditions; }
    public boolean showAddFriendButton() { return showAddFriendButton; }

}
