package com.garleto.favour_android.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's offer of help on a post, stored at post-helpers/<postKey>/<uid>. Stored helpers carry a
 * timestamp key with no matching field; the helper list is ordered by it.
 */
@IgnoreExtraProperties
public class Helper {
    public String uid;
    public String username;
    public String latitude;
    public String longitude;
    public String phone;
    public String status;
    public String image_url;

    public Helper() {
    }

    public Helper(String uid, String username, String latitude, String longitude, String phone,
                  String status, String image_url) {
        this.uid = uid;
        this.username = username;
        this.latitude = latitude;
        this.longitude = longitude;
        this.phone = phone;
        this.status = status;
        this.image_url = image_url;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("username", username);
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        result.put("phone", phone);
        result.put("status", status);
        result.put("image_url", image_url);
        result.put("timestamp", ServerValue.TIMESTAMP);
        return result;
    }
}
