/*
 * Supplies recent posts for the shared list and keeps open ones the signed-in user did not write,
 * or, when a saved filter applies, open ones matching that filter instead.
 */
package com.garleto.favour_android.fragment;

import com.garleto.favour_android.models.Filter;
import com.garleto.favour_android.models.Post;
import com.garleto.favour_android.utils.SharedPrefManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

public class RecentPostsFragment extends PostListFragment {

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        // The last 100 by ascending timestamp are the 100 newest. Because the base inserts at 0,
        // the latest of those are shown at the top.
        return databaseReference.child("posts")
                .orderByChild("timestamp")
                .limitToLast(100);
    }

    @Override
    public boolean addOrFilter(Post post) {
        // status is present here because the base class checks the status child first.
        boolean keepPost = post.status.equals("Open");
        if (keepPost)
        {
            keepPost = (FirebaseAuth.getInstance().getCurrentUser() == null) ||
                    (!FirebaseAuth.getInstance().getCurrentUser().getUid().equals(post.uid));

            // The filter result replaces the author check: a post needs a listed category plus at
            // least one of country, city, currency or region, so an open post by the current user
            // can pass again.
            if(SharedPrefManager.shouldApplyFilter(getActivity()))
            {
                Filter filter = SharedPrefManager.getFilter(getContext());
                keepPost = filter.getFavorCategories().contains(post.category)
                        && (filter.getCountry().contains(post.country)
                        || filter.getCity().contains(post.city)
                        || filter.getCurrency().contains(post.currency)
                        || filter.getRegions().contains(post.region));
            }
        }
        return keepPost;
    }

}
