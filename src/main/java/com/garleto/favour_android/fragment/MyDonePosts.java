/*
 * Lists the signed-in user's entries under awarded-favours, ordered by starCount, and keeps a post
 * only when its uid differs from the current user's or when nobody is signed in.
 */
package com.garleto.favour_android.fragment;

import com.garleto.favour_android.models.Post;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

public class MyDonePosts extends PostListFragment {
    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        // getUid needs a signed-in user.
        String myUserId = getUid();
        return databaseReference.child("awarded-favours")
                .child(myUserId)
                .orderByChild("starCount");
    }

    @Override
    public boolean addOrFilter(Post post) {

        return (FirebaseAuth.getInstance().getCurrentUser() == null) ||
                (!FirebaseAuth.getInstance().getCurrentUser().getUid().equals(post.uid));
    }
}
