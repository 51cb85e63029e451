package com.fenlator.JustPlay.models;

/**
 * An image in the gallery: a drawable name, or for a stored image its URI string and download url.
 * gender is 1 for male and 0 for female images.
 */
public class ResourceImageModel {
    private String resourceImageName;
    private int gender;
    private int id;
    private boolean isStorage;
    private String url;

    public ResourceImageModel(String resourceImageName, int gender, int id, boolean isStorage) {
        this(resourceImageName, gender, id, isStorage, null);
    }

    public ResourceImageModel(String resourceImageName, int gender, int id, boolean isStorage, String url) {
        this.resourceImageName = resourceImageName;
        this.gender = gender;
        this.id = id;
        this.isStorage = isStorage;
        this.url = url;
    }

    public String getResourceImageName() {
        return resourceImageName;
    }

    public int getGender() {
        return gender;
    }

    public boolean isStorage() {
        return isStorage;
    }

    public String getUrl() {
        return url;
    }
}
