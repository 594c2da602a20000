package com.garleto.favour_android.models;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A comment on a post, pushed under post-comments/<postKey>.
 */
@IgnoreExtraProperties
public class Comment {

    public String uid;
    public String author;
    public String text;

    public Comment() {
    }

    public Comment(String uid, String author, String text) {
        this.uid = uid;
        this.author = author;
        this.text = text;
    }
}
