/*
 * Lists posts in a RecyclerView, with an optional loading footer row and a text search. Two lists
 * are kept: posts is what is shown, and allPosts is the full list that filter rebuilds posts from;
 * add and remove rebuild allPosts from posts after each change. Binding a post row fills in its
 * text and attaches live database listeners for the author's last login date and count of
 * completed posts, plus a profile load when the post has no image. The holder keeps these so the
 * next bind removes them first. A row click maps the post through allPosts to postKeys, which must
 * line up index for index with allPosts, and opens the detail activity with that key.
 */
package com.garleto.favour_android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garleto.favour_android.PostDetailHelperActivity;
import com.garleto.favour_android.R;
import com.garleto.favour_android.customViews.FavourUserImageView;
import com.garleto.favour_android.models.Post;
import com.garleto.favour_android.models.UserProfilePreferences;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import de.mateware.snacky.Snacky;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Intent extra name under which the clicked post's key is passed to PostDetailHelperActivity.
     */
    public static final String EXTRA_POST_KEY = "post_key";

    private Context context;
    private Activity activity;
    private RecyclerView recycler;
    /**
     * The posts currently shown. The constructor replaces this list with the caller's list, and
     * filter edits it in place.
     */
    private ArrayList<Post> posts = new ArrayList<>();
    /**
     * Every post in order, used by filter and by the click handler to find the key index.
     */
    private ArrayList<Post> allPosts = new ArrayList<>();
    /**
     * While true, the last position of posts is drawn as a progress row (view type 1) instead of a
     * post.
     */
    private boolean loadingFooter = false;
    private ArrayList<String> postKeys;

    /**
     * A single field shared by all rows; each last-active listener overwrites it just before
     * parsing it.
     */
    String lastLoginDate = "";

    /**
     * posts and mPostKeysArray are kept by reference, and posts is also copied into allPosts.
     */
    public PostAdapter(Context mContext, ArrayList<Post> posts, Activity mActivity, RecyclerView mRecycler, ArrayList<String> mPostKeysArray) {
        this.context = mContext;
        this.posts = posts;
        allPosts.addAll(posts);
        this.activity = mActivity;
        this.recycler = mRecycler;
        this.postKeys = mPostKeysArray;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // View type 0 is a post row and type 1 is the loading footer, as getItemViewType decides.
        switch (viewType) {
            case 0:
                viewHolder = createPostViewHolder(viewGroup, inflater);
                break;
            case 1: {
                viewHolder = new LoadingVH(inflater.inflate(R.layout.item_progress, viewGroup, false));
                break;
            }
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder createPostViewHolder(ViewGroup group, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_post, group, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch PostDetailHelperActivity
                Intent intent = new Intent(activity, PostDetailHelperActivity.class);
                // The position is read from the RecyclerView at click time, not captured when the
                // holder is created, because the same holder is rebound to different posts. The
                // keys follow allPosts, so a searched list finds its post there.
                String postKey = postKeys.get(allPosts.indexOf(posts.get(recycler.getChildLayoutPosition(v))));
                // Example: if a search leaves posts = [C] while allPosts = [A, B, C], a click on
                // row 0 finds C at index 2 and sends postKeys.get(2).
                intent.putExtra(PostAdapter.EXTRA_POST_KEY, postKey);
                activity.startActivity(intent);

                // After starting the activity, a snackbar shows the key that was sent.
                Snacky.builder()
                        .setActivty(activity)
                        .setText(postKey)
                        .info()
                        .show();

            }
        });
        return new PostVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The post is read before the type switch, so even the footer position must have an entry
        // in posts.
        final Post post = posts.get(position);

        switch (getItemViewType(position)) {
            case 0:
                final PostVH viewHolder = (PostVH) holder;
                // The row stops hearing about the post it showed before.
                viewHolder.removeListeners();
                viewHolder.bodyView.setText(post.description);
                viewHolder.authorView.setText(post.author);
                viewHolder.regionView.setText(post.region);
                viewHolder.photoView.setImageUrl(post.image_url);

                // Load user last active field
                DatabaseReference database = FirebaseDatabase.getInstance().getReference();
                // This listener is on the database root, so it receives the whole tree on any
                // change and reads users/<uid>/login_date from it.
                ValueEventListener inPostListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        lastLoginDate = dataSnapshot.child("users").child(post.uid).child("login_date").getValue(String.class);

                        // login_date is expected as yyyy/MM/dd; the parsed date is midnight of
                        // that day in the default time zone.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        try {
                            Date strDate = dateFormat.parse(lastLoginDate);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(strDate);

                            Calendar today = Calendar.getInstance();

                            long diff = today.getTimeInMillis() - cal.getTimeInMillis();

                            // Whole days come from integer division of milliseconds. For example,
                            // a login two days back checked at 10:00 gives 58 hours, which is 2
                            // days and shows "2 days ago"; a login today gives 0 and shows
                            // "today".
                            long days = (diff / (1000*60*60*24));
                            if (days == 0) {
                                viewHolder.lastActiveView.setText("Last Active: today");
                            } else if (days == 1) {
                                viewHolder.lastActiveView.setText("Last Active: yesterday");
                            } else {
                                viewHolder.lastActiveView.setText("Last Active: " + String.valueOf(days) + " days ago");
                            }
                        } catch (Exception e) {
                            // A null or unparsable login_date throws and lands here. The row then
                            // shows no last-active text.
                            viewHolder.lastActiveView.setText(null);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Failed to read value
                    }
                };
                // The returned listener is stored so removeListeners can detach it from the same
                // root reference.
                viewHolder.lastActiveListener = database.addValueEventListener(inPostListener);

                // Count the author's completed posts.
                DatabaseReference completedPostsRefs = FirebaseDatabase.getInstance().getReference("user-posts");
                // Only the user-posts/<uid> children whose status equals "Completed" match, and
                // their count is the number shown.
                Query completedPostsQuery = completedPostsRefs
                        .child(post.uid)
                        .orderByChild("status")
                        .equalTo("Completed");

                viewHolder.completedPostsQuery = completedPostsQuery;
                viewHolder.completedPostsListener = completedPostsQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // For example, 3 matches show the filled icon and "3", while none shows
                        // the outline icon and "0".
                        if (dataSnapshot.getChildrenCount() > 0) {
                            viewHolder.likesView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_like,0,0,0);
                        } else {
                            viewHolder.likesView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_like_outline,0,0,0);
                        }
                        viewHolder.likesView.setText(String.valueOf(dataSnapshot.getChildrenCount()));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // The author's profile photo is loaded only when the post has no image of its own.
                // The photo is cleared first so a recycled row does not keep showing the previous
                // image while the load runs.
                if (post.image_url == null || post.image_url.equalsIgnoreCase("")) {
                    viewHolder.photoView.setImageUrl("");
                    viewHolder.authorPreferences = new UserProfilePreferences(post.uid, new UserProfilePreferences.OnSettingsLoadedCallback() {
                        @Override
                        public void onPreferencesLoaded(UserProfilePreferences preferences) {
                            viewHolder.photoView.setImageUrl(preferences.image_url);
                        }

                        @Override
                        public void favourPointsLoaded(long favourPoints) { }

                        @Override
                        public void onLikesLoaded(long favourLikes) { }

                        @Override
                        public void onAvailablePointsLoaded(long favourLikes) { }

                        @Override
                        public void onIssuedPointsLoaded(long favourLikes) { }

                        @Override
                        public void onDonePointsLoaded(long favourLikes) { }
                    });
                }

                // A null price is shown as 0, for example currency "USD" gives "USD 0".
                if (post.price == null) {
                    viewHolder.priceView.setText(post.currency+" 0");
                } else {
                    viewHolder.priceView.setText(post.currency+" "+post.price);
                }

                viewHolder.priceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Snacky.builder()
                                .setActivty(activity)
                                .setText("Token fee the user is willing to pay.")
                                .info()
                                .show();
                    }
                });

                viewHolder.likesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Snacky.builder()
                                .setActivty(activity)
                                .setText("This is the number of favors completed by the user.")
                                .info()
                                .show();
                    }
                });
                break;
            case 1:

                break;
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while loadingFooter is set. For
        // example, with 5 entries and the flag on, position 4 has type 1 and the others type 0.
        return (position == posts.size() - 1 && loadingFooter) ? 1 : 0;
    }

    /**
     * After each add, allPosts is rebuilt from posts so the search sees the new post.
     */
    public void add(Post r){
        posts.add(r);
        notifyItemInserted(posts.size()-1);

        allPosts.clear();
        allPosts.addAll(posts);
    }

    public void add(int position, Post r){
        posts.add(position, r);
        notifyItemInserted(position);

        allPosts.clear();
        allPosts.addAll(posts);
    }

    /**
     * Goes through add for each post, so every post causes its own insert notification and its own
     * rebuild of allPosts.
     */
    public void addAll(ArrayList<Post> poList){
        for (Post p : poList){
            add(p);
        }
    }

    /**
     * A post that is not shown gives -1 and nothing is removed, but allPosts is still rebuilt from
     * posts.
     */
    public void remove(Post r){
        int position = posts.indexOf(r);
        if (position > -1){
            posts.remove(position);
            notifyItemRemoved(position);
        }

        allPosts.clear();
        allPosts.addAll(posts);
    }

    /**
     * Removes from the front one at a time until empty, and each removal notifies position 0.
     */
    public void clear() {
        loadingFooter = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Only sets the flag. No entry is added, so the current last element of posts is drawn as the
     * footer.
     */
    public void addLoadingFooter() {
        loadingFooter = true;
    }

    /**
     * Removes the last entry of posts, whatever it holds, and leaves allPosts as it is. On an
     * empty list, getItem(-1) throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        loadingFooter = false;

        int position = posts.size() -1;
        Post result = getItem(position);

        if (result!=null) {
            posts.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Post getItem(int position){
        return posts.get(position);
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    protected class PostVH extends RecyclerView.ViewHolder {
        private TextView authorView;
        private TextView regionView;
        private TextView lastActiveView;
        private TextView bodyView;
        private TextView priceView;
        private TextView likesView;
        private FavourUserImageView photoView;
        /**
         * What the last bind listens to, removed when the row is bound again.
         */
        private ValueEventListener lastActiveListener, completedPostsListener;
        private Query completedPostsQuery;
        private UserProfilePreferences authorPreferences;

        public PostVH(View itemView) {
            super(itemView);

            authorView = itemView.findViewById(R.id.post_author);
            regionView = itemView.findViewById(R.id.author_region);
            lastActiveView = itemView.findViewById(R.id.author_last_active);
            bodyView = itemView.findViewById(R.id.post_body);
            priceView = itemView.findViewById(R.id.post_price);
            likesView = itemView.findViewById(R.id.post_num_likes);
            photoView = itemView.findViewById(R.id.post_author_photo);
        }

        /**
         * Each bind sets lastActiveListener, completedPostsQuery and completedPostsListener
         * together, so a non-null lastActiveListener means the query and its listener are set as
         * well.
         */
        private void removeListeners() {
            if (lastActiveListener != null) {
                FirebaseDatabase.getInstance().getReference().removeEventListener(lastActiveListener);
                completedPostsQuery.removeEventListener(completedPostsListener);
            }
            if (authorPreferences != null) {
                authorPreferences.cleanupListeners();
                authorPreferences = null;
            }
        }
    }

    /**
     * Matching is a case-insensitive substring test on uid, description and author in the default
     * locale, so "ann" matches the author "Anna". Empty text restores every post, and a null
     * description is replaced with "" on the Post itself.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());

        if (charText.length() == 0) {
            posts.clear();
            posts.addAll(allPosts);
        } else {
            posts.clear();
            for (Post post : allPosts) {
                if (post.description == null) {
                    post.description = "";
                }

                if (post.uid.toLowerCase(Locale.getDefault()).contains(charText)
                        || post.description.toLowerCase(Locale.getDefault()).contains(charText)
                        || post.author.toLowerCase(Locale.getDefault()).contains(charText)) {
                    posts.add(post);
                }
            }
        }
        // A full refresh, because any number of rows may have been added or removed.
        notifyDataSetChanged();
    }
}
