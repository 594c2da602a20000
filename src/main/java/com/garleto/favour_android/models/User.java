/*
 * Holds a user's name, email and login date as database-mapped public fields; stored keys with no
 * matching field are ignored.
 */
package com.garleto.favour_android.models;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class User {

    public String username;
    public String email;
    public String login_date;
    public User() {
    }

    public User(String username, String email,
                String login_date) {
        this.username = username;
        this.email = email;
        this.login_date = login_date;
    }
}
