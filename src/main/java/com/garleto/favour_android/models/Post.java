/*
 * Models a favour post as stored in the Realtime Database: public fields map by name when a
 * snapshot is read, unknown keys such as timestamp are ignored, and toMap builds the map to write.
 */
package com.garleto.favour_android.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class Post {
    public String uid;
    public String author;
    public String venue;
    public String description;
    public String category;
    public String city;
    public String country;
    public String region;
    public String currency;
    public String price;
    public String give_favor_points;
    public String date_needed;
    public String date_expired;
    public String time_needed;
    /**
     * Starts at 0 and is written by toMap; the constructor leaves it at 0.
     */
    public int starCount = 0;
    /**
     * toMap leaves out stars and image_url, so a write of its map carries neither.
     */
    public Map<String, Boolean> stars = new HashMap<>();
    public String status;
    public String image_url;
    /**
     * Needed by getValue, which builds the post and then sets each stored field.
     */
    public Post() {
    }

    /**
     * Sets every text field but leaves starCount at 0 and stars empty.
     */
    public Post(String uid, String author, String description,
                String category, String country, String city, String region,
                String price, String give_favor_points, String date_needed, String date_expired, String time_needed, String venue, String status, String currency, String image_url) {
        this.uid = uid;
        this.author = author;
        this.description = description;
        this.category = category;
        this.country = country;
        this.currency = currency;
        this.city = city;
        this.region = region;
        this.price = price;
        this.give_favor_points = give_favor_points;
        this.date_needed = date_needed;
        this.date_expired = date_expired;
        this.time_needed  = time_needed;
        this.venue  = venue;
        this.status = status;
        this.image_url = image_url;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("author", author);
        result.put("description", description);
        result.put("category", category);
        result.put("country", country);
        result.put("city", city);
        result.put("region", region);
        result.put("price", price);
        result.put("give_favor_points", give_favor_points);
        result.put("date_needed", date_needed);
        result.put("date_expired", date_expired);
        result.put("time_needed", time_needed);
        result.put("venue", venue);
        result.put("starCount", starCount);
        result.put("status", status);
        // ServerValue.TIMESTAMP is a placeholder that the server turns into its own time in
        // milliseconds; when read back it goes to no field, and RecentPostsFragment orders posts
        // by it.
        result.put("timestamp", ServerValue.TIMESTAMP);
        result.put("currency", currency);


        return result;
    }

}
