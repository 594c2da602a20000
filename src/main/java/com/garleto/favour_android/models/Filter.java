package com.garleto.favour_android.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The post list filter. It travels between screens as an intent extra and is saved by
 * SharedPrefManager. Its strings start as "" because UserProfilePreferences compares them.
 */
public class Filter implements Serializable {
    private static Filter instance;

    private ArrayList<String> favorCategories = new ArrayList<>();
    private String country = "";
    private String city = "";
    private String currency = "";
    private ArrayList<String> regions = new ArrayList<>();
    private String lastActive = "";
    private String gender = "";
    /**
     * The price slider's whole range.
     */
    private int minPrice = 0;
    private int maxPrice = 5000;
    private boolean profilePic = false;

    public static Filter getInstance() {
        if (instance == null) {
            instance = new Filter();
        }
        return instance;
    }

    public ArrayList<String> getFavorCategories() {
        return favorCategories;
    }

    public void setFavorCategories(ArrayList<String> favorCategories) {
        this.favorCategories = favorCategories;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public ArrayList<String> getRegions() {
        return regions;
    }

    public void setRegions(ArrayList<String> regions) {
        this.regions = regions;
    }

    public String getLastActive() {
        return lastActive;
    }

    public void setLastActive(String lastActive) {
        this.lastActive = lastActive;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public boolean getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(boolean profilePic) {
        this.profilePic = profilePic;
    }
}
