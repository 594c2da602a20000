/*
 * Keeps a RecyclerView of comments in step with the children stored under a database reference.
 * The constructor attaches a child listener whose add, change and remove callbacks edit two
 * parallel lists, keys and comments, at the same index, and then notify the adapter about that
 * position. Binding a row fills in the author and body text and starts an asynchronous load of the
 * author's profile preferences to get the photo. The listener stays attached until cleanupListener
 * is called, so whoever creates the adapter has to call it once the comments are no longer shown.
 */
package com.garleto.favour_android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garleto.favour_android.R;
import com.garleto.favour_android.customViews.FavourUserImageView;
import com.garleto.favour_android.models.Comment;
import com.garleto.favour_android.models.UserProfilePreferences;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private Context context;
    private DatabaseReference dbRef;
    private ChildEventListener listener;
    /**
     * Database child keys, in the same order as comments. Index i in this list belongs to index i
     * in comments, and that pairing is how change and remove events find the row to update.
     */
    private List<String> keys = new ArrayList<>();
    private List<Comment> comments = new ArrayList<>();

    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        public FavourUserImageView ivCommentPhoto;

        public TextView authorView;
        public TextView bodyView;
        /**
         * Loads the photo of the comment bound last; binding another comment stops it.
         */
        private UserProfilePreferences authorPreferences;

        public CommentViewHolder(View itemView) {
            super(itemView);

            authorView = itemView.findViewById(R.id.comment_author);
            bodyView = itemView.findViewById(R.id.comment_body);
            ivCommentPhoto = itemView.findViewById(R.id.comment_photo);
        }
    }

    /**
     * The listener is registered at once, so callbacks for children that already exist can start
     * arriving as soon as the adapter is built. The context is also used to inflate rows and to
     * show the error toast.
     */
    public CommentAdapter(final Context context, DatabaseReference ref) {
        this.context = context;
        dbRef = ref;

        // Create child event listener
        ChildEventListener childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                Log.d("PostHelperActivity", "onChildAdded:" + dataSnapshot.getKey());

                // A new comment has been added, add it to the displayed list
                Comment comment = dataSnapshot.getValue(Comment.class);

                // Update RecyclerView
                keys.add(dataSnapshot.getKey());
                // Both lists are appended before notifying, so they stay the same length and the
                // new row always lands at the end. For example, with 3 comments the new one goes
                // to index 3 and notifyItemInserted(3) is called. previousChildKey is ignored, so
                // rows follow arrival order.
                comments.add(comment);
                notifyItemInserted(comments.size() - 1);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                Log.d("PostHelperActivity", "onChildChanged:" + dataSnapshot.getKey());

                Comment newComment = dataSnapshot.getValue(Comment.class);
                String commentKey = dataSnapshot.getKey();

                // indexOf returns -1 for a key that was never added; that event is only logged.
                int commentIndex = keys.indexOf(commentKey);
                if (commentIndex > -1) {
                    // Replace with the new data
                    comments.set(commentIndex, newComment);

                    // Update the RecyclerView
                    notifyItemChanged(commentIndex);
                } else {
                    Log.w("PostHelperActivity", "onChildChanged:unknown_child:" + commentKey);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d("PostHelperActivity", "onChildRemoved:" + dataSnapshot.getKey());

                String commentKey = dataSnapshot.getKey();

                int commentIndex = keys.indexOf(commentKey);
                if (commentIndex > -1) {
                    // Remove data from the list.
                    keys.remove(commentIndex);
                    // Both lists drop the same index so later keys and comments stay paired. For
                    // example, removing index 1 of 4 shifts the entries at 2 and 3 down to 1 and
                    // 2.
                    comments.remove(commentIndex);

                    // Update the RecyclerView
                    notifyItemRemoved(commentIndex);
                } else {
                    Log.w("PostHelperActivity", "onChildRemoved:unknown_child:" + commentKey);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                // Moves are only logged, and the lists keep their current order.
                Log.d("PostHelperActivity", "onChildMoved:" + dataSnapshot.getKey());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener is logged and reported in a toast; the rows already shown
                // stay as they are.
                Log.w("PostHelperActivity", "postComments:onCancelled", databaseError.toException());
                Toast.makeText(context, "Failed to load comments.",
                        Toast.LENGTH_SHORT).show();
            }
        };
        ref.addChildEventListener(childEventListener);

        // Store reference to listener so it can be removed in cleanupListener
        listener = childEventListener;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout params.
        View view = inflater.inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder commentViewHolder, int position) {
        // position indexes comments directly, and that list's size is what getItemCount reports.
        Comment comment = comments.get(position);
        commentViewHolder.authorView.setText(comment.author);
        commentViewHolder.bodyView.setText(comment.text);

        // The author photo loads asynchronously on every bind, and the previous bind's load stops,
        // so only this comment's author shows. Only onPreferencesLoaded is used; the other
        // callbacks are left empty.
        if (commentViewHolder.authorPreferences != null) {
            commentViewHolder.authorPreferences.cleanupListeners();
        }
        commentViewHolder.authorPreferences = new UserProfilePreferences(comment.uid, new UserProfilePreferences.OnSettingsLoadedCallback() {
            @Override
            public void onPreferencesLoaded(UserProfilePreferences preferences) {
                commentViewHolder.ivCommentPhoto.setImageUrl(preferences.image_url);
            }

            @Override
            public void favourPointsLoaded(long favourPoints) {

            }

            @Override
            public void onLikesLoaded(long favourLikes) {

            }

            @Override
            public void onAvailablePointsLoaded(long favourLikes) {

            }

            @Override
            public void onIssuedPointsLoaded(long favourLikes) {

            }

            @Override
            public void onDonePointsLoaded(long favourLikes) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Detaches only the child listener from dbRef. Profile loads already started by bound holders
     * are not stopped here.
     */
    public void cleanupListener() {
        if (listener != null) {
            dbRef.removeEventListener(listener);
        }
    }

}
