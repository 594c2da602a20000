/*
 * Holds one award's stars, remarks and time; the no-argument constructor lets the database client
 * build it from a snapshot, and toMap writes the same three values under their field names.
 */
package com.garleto.favour_android.models;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class AwardedFavour {
    public int  stars;
    public String remarks;
    public long awardTimestamp;

    public AwardedFavour() {}

    public AwardedFavour(int stars, String remarks, long awardTimestamp) {
        this.stars = stars;
        this.remarks = remarks;
        this.awardTimestamp = awardTimestamp;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("stars", stars);
        result.put("remarks", remarks);
        result.put("awardTimestamp", awardTimestamp);
        return result;
    }
}
