/*
 * Shows one post from the Firebase Realtime Database, picked by the key passed in the intent, and
 * lets a signed-in user who is not the author offer help, read and add comments, and see the
 * author's location on a map. onCreate binds the views through init and builds the database
 * references from the post key. onStart then attaches a post listener; each post snapshot fills
 * the text fields, loads the author's preferences for the avatar and map pin, and calls
 * loadHelpers, which rebuilds the helper list, status label and help button. onStop removes these
 * listeners again. The fields post, ownsPost, map and the helper lists are shared state that the
 * callbacks read after earlier callbacks have set them.
 */
package com.garleto.favour_android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleto.favour_android.adapter.CommentAdapter;
import com.garleto.favour_android.adapter.HelperAdapter;
import com.garleto.favour_android.customViews.FavourUserImageView;
import com.garleto.favour_android.models.Comment;
import com.garleto.favour_android.models.Helper;
import com.garleto.favour_android.models.Post;
import com.garleto.favour_android.models.User;
import com.garleto.favour_android.models.UserProfilePreferences;
import com.garleto.favour_android.utils.AppUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.mateware.snacky.Snacky;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * As a View.OnClickListener it handles only the comment button; as an OnMapReadyCallback it
 * receives the map that init requests.
 */
public class PostDetailHelperActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    private static final String TAG = "PostHelperActivity";

    /**
     * This extra is required: onCreate throws IllegalArgumentException when it is absent, before
     * any database reference is built.
     */
    public static final String EXTRA_POST_KEY = "post_key";

    /**
     * rootRef is used for multi-path updateChildren writes. The other three point at posts/<key>,
     * post-helpers/<key> and post-comments/<key> for the current post.
     */
    private DatabaseReference rootRef, postRef, commentsRef ,helpersRef;
    /**
     * Both listeners are kept so onStop can detach them. helpersListener is also set to null
     * there, so the next loadHelpers does not try to remove a listener that is already gone.
     */
    private ValueEventListener postListener, helpersListener;
    private String postKey;

    private TextView descriptionText ,
                    categoryText ,
                    countryCityText ,
                    regionText ,
                    priceText ,
                    favorPointsText ,
                    dateNeededText ,
                    timeNeededText ,
                    expiredDateText ,
                    venueText ,
                    authorText;
    private GoogleMap map;
    private Marker marker;
    private Button helpButton, statusButton;
    /**
     * This is null until the first post snapshot arrives. The helpers listener and awardFavour
     * dereference it, so they rely on a post having been loaded first.
     */
    private Post post;
    private RecyclerView helpersList;
    private HelperAdapter helperAdapter;
    private RecyclerView commentsList;
    private CommentAdapter commentAdapter;
    private EditText commentInput;
    private Button postCommentButton;
    private FavourUserImageView profileImage;
    /**
     * helperObjects and helperKeys are parallel lists filled in the same order. Because offerHelp
     * writes each helper under the helper's uid, helperKeys holds user ids and can be searched for
     * the current user.
     */
    private ArrayList<Helper> helperObjects = new ArrayList<>();
    private ArrayList<String> helperKeys = new ArrayList<>();
    private RelativeLayout profileLayout;
    private LinearLayoutManager helpersLayoutManager, commentsLayoutManager;
    /**
     * This is recomputed on every post snapshot by comparing the post's uid with the current uid,
     * and stays false until the first snapshot.
     */
    private boolean ownsPost;
    /**
     * The instance is kept so its database listeners can be cleaned up in onStop or when a newer
     * post snapshot replaces it.
     */
    private UserProfilePreferences authorPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        // init looks views up by id, so it must run after the layout is set.
        setContentView(R.layout.activity_post_helper);
        init();
        // Signed-out users get no help button and no comment field or comment button, because
        // offering help and commenting both write under the user's uid.
        if(FirebaseAuth.getInstance().getCurrentUser()==null){
            helpButton.setVisibility(View.GONE);
            postCommentButton.setVisibility(View.GONE);
            commentInput.setVisibility(View.GONE);
        }



        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.helper_action_bar_title);


        postKey = getIntent().getStringExtra(EXTRA_POST_KEY);
        if (postKey == null) {
            throw new IllegalArgumentException("Must pass EXTRA_POST_KEY");
        }
        // Each reference is built from the same postKey, so all reads and writes stay scoped to
        // this one post.
        postRef = FirebaseDatabase.getInstance().getReference().child("posts").child(postKey);
        rootRef = FirebaseDatabase.getInstance().getReference();
        helpersRef = FirebaseDatabase.getInstance().getReference().child("post-helpers").child(postKey);
        commentsRef = FirebaseDatabase.getInstance().getReference().child("post-comments").child(postKey);



        // Set up the RecyclerView
        helpersLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Each list needs its own layout manager, because a LinearLayoutManager can be attached to
        // only one RecyclerView.
        commentsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        helpersList.setLayoutManager(helpersLayoutManager);
        commentsList.setLayoutManager(commentsLayoutManager);
        helpersList.setItemAnimator(new DefaultItemAnimator());
        commentsList.setItemAnimator(new DefaultItemAnimator());

    }
    /**
     * Asks for a phone number, then offers help. Cancel writes nothing, makes no offer and enables
     * the help button again.
     */
    public void askPhoneNumberAndOfferHelp(final UserProfilePreferences preferences) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Please enter your mobile phone number:");


// Set up the input
        final EditText input = new EditText(this);
// Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_PHONE);

        alertDialogBuilder.setView(input);

        alertDialogBuilder.setPositiveButton("Offer",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // get user input and store it as the mobile number
                        Log.v(TAG, input.getText().toString() + "");
                        // The number is saved to the stored profile, and the in-memory field is
                        // set as well. Without that field, the Helper built by offerHelp would
                        // carry the old, empty number. An empty entry is still saved and offered.
                        preferences.updateChild("mobile_no", input.getText().toString());
                        preferences.mobile_no=input.getText().toString();
                        offerHelp(preferences);
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // No offer was made, so help can be offered again.
                                helpButton.setEnabled(true);
                                helpButton.setAlpha(1f);
                                helpButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                dialog.dismiss();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
    /**
     * Builds a Helper with status Pending from the given preferences and writes it with one
     * multi-path update. The coordinates are stored as text through Double.toString, so a missing
     * location, held as NaN, is written as "NaN". The success message appears right after the
     * write is started, not after it completes.
     */
    public void offerHelp(UserProfilePreferences preferences) {
        Helper helper = new Helper(preferences.uid,
                preferences.display_name,
                Double.toString(preferences.latitude),
                Double.toString(preferences.longitude),
                preferences.mobile_no,
                "Pending",preferences.image_url);

        Map<String, Object> helperValues = helper.toMap();


        Map<String, Object> childUpdates = new HashMap<>();
        // The helper is keyed by uid, so for post "p1" and uid "u9" the path is
        // /post-helpers/p1/u9. A second offer from the same user overwrites that child instead of
        // adding a new one.
        childUpdates.put("/post-helpers/" + postKey + "/" + preferences.uid, helperValues);


        rootRef.updateChildren(childUpdates);
        Snacky.builder()
                .setActivty(this)
                .setText("Thanks for offering help.")
                .success()
                .show();



    }
    /**
     * Binds the views and requests the map. Map loading is asynchronous: onMapReady stores the map
     * later, so code that draws on it checks for null first.
     */
    public void init(){
        authorText = findViewById(R.id.post_author);
        descriptionText = findViewById(R.id.post_description);
        categoryText = findViewById(R.id.post_category);
        countryCityText = findViewById(R.id.post_countries_cities);
        regionText = findViewById(R.id.post_regions);
        priceText = findViewById(R.id.post_price_currency);
        favorPointsText = findViewById(R.id.post_yes_no);
        dateNeededText = findViewById(R.id.post_date_needed);
        timeNeededText = findViewById(R.id.post_time_needed);
        expiredDateText = findViewById(R.id.post_ex_date_needed);
        venueText = findViewById(R.id.post_your_place);
        helpButton = findViewById(R.id.btn_help);
        statusButton = findViewById(R.id.btn_status);
        profileLayout = findViewById(R.id.profile_layout);
        profileImage = findViewById(R.id.profile_image);
        helpersList = findViewById(R.id.recycler_helpers);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.my_map_location);
        mapFragment.getMapAsync(this);


        commentInput = findViewById(R.id.field_comment_text);
        postCommentButton = findViewById(R.id.button_post_comment);
        commentsList = findViewById(R.id.recycler_comments);
        postCommentButton.setOnClickListener(this);
        // This is the default label until the helpers listener sets Pending, Full or Completed.
        statusButton.setText("Status: Pending");

    }

    /**
     * The listeners added here are paired with the removals in onStop. They are attached again on
     * every start, so the screen stays live while visible and detached while stopped.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Add value event listener to the post
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A deleted post leaves the screen as it was.
                if (dataSnapshot.getValue() == null) {
                    return;
                }
                // Maps the snapshot's children onto the Post fields by name.
                post = dataSnapshot.getValue(Post.class);

                // Each field below follows the same rule: a null or empty value shows "N/A"
                // instead of a blank view.
                if(post.author!=null && post.author.length()>0) {
                    authorText.setText(post.author);
                }else{
                    authorText.setText("N/A");
                }
                if(post.description!=null && post.description.length()>0){
                    descriptionText.setText(post.description);
                }else {
                    descriptionText.setText("N/A");
                }

                if(post.category!=null && post.category.length()>0){
                    categoryText.setText(post.category);
                }else {
                    categoryText.setText("N/A");
                }
                if(post.country!=null && post.country.length()>0){
                    // The check covers only the country; for example, "Spain" and "Madrid" show as
                    // "Spain,Madrid".
                    countryCityText.setText(post.country+","+post.city);
                }else {
                    countryCityText.setText("N/A");
                }
                if(post.region!=null && post.region.length()>0){
                    regionText.setText(post.region);
                }else {
                    regionText.setText("N/A");
                }
                if(post.price!=null && post.price.length()>0){
                    // The currency is placed before the amount only when a price exists, so "EUR"
                    // and "20" show as "EUR 20".
                    priceText.setText(post.currency+" "+post.price);
                }else {
                    priceText.setText("N/A");
                }
                if(post.give_favor_points!=null && post.give_favor_points.length()>0){
                    favorPointsText.setText(post.give_favor_points);
                }else {
                    favorPointsText.setText("N/A");
                }
                if(post.date_needed!=null && post.date_needed.length()>0){
                    dateNeededText.setText(post.date_needed);
                }else {
                    dateNeededText.setText("N/A");
                }
                if(post.time_needed!=null && post.time_needed.length()>0){
                    timeNeededText.setText(post.time_needed);
                }else {
                    timeNeededText.setText("N/A");
                }
                if(post.date_expired!=null && post.date_expired.length()>0){
                    expiredDateText.setText(post.date_expired);
                }else {
                    expiredDateText.setText("N/A");
                }
                if(post.venue!=null && post.venue.length()>0){
                    venueText.setText(post.venue);
                }else {
                    venueText.setText("N/A");
                }

                // The author decides who sees the help button and what HelperAdapter gets as its
                // owner flag in loadHelpers.
                ownsPost= post.uid.equals(getUid());
                if(isMyPost()){
                    helpButton.setVisibility(View.GONE);
                }
                // Loads the author's preferences for the avatar and map pin, in place of the load
                // the previous post load started. A NaN latitude means no location, and the pin is
                // placed only if the map is already ready.
                if (authorPreferences != null) {
                    authorPreferences.cleanupListeners();
                }
                // Only onPreferencesLoaded is used here. The point, like and done callbacks are
                // left empty because this screen shows none of those numbers.
                authorPreferences = new UserProfilePreferences(post.uid, new UserProfilePreferences.OnSettingsLoadedCallback() {

                    @Override
                    public void onPreferencesLoaded(UserProfilePreferences preferences) {
                        profileImage.setImageUrl(preferences.image_url);

                      if(!Double.isNaN(preferences.latitude)){
                          if (map != null) {

                              MarkerOptions marker = new MarkerOptions().position(new LatLng(preferences.latitude, preferences.longitude));

                              PostDetailHelperActivity.this.marker = map.addMarker(marker) ;
                              // The camera centres on the new pin at zoom 12.
                              map.animateCamera(CameraUpdateFactory.newLatLngZoom(PostDetailHelperActivity.this.marker.getPosition(), 12.0f));

                          }
                      }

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
                // Tapping the author's profile only shows an info message; no profile screen is
                // opened.
                profileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Snacky.builder()
                                .setActivty(PostDetailHelperActivity.this)
                                .setText("Profile not available.")
                                .info()
                                .show();
                    }
                });
                // This runs on every post snapshot, so a change to the post, such as a status set
                // to Completed, rebuilds the helper adapter with the current owner flag and
                // refreshes the status label.
                loadHelpers();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting Post failed, log a message
                Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
                Snacky.builder()
                        .setActivty(PostDetailHelperActivity.this)
                        .setText("Failed to load post.")
                        .error()
                        .show();
            }
        };
        // The listener fires once with the current data and again on every later change, until
        // onStop removes it.
        postRef.addValueEventListener(postListener);

        // Keep copy of post listener so we can remove it when app stops
        this.postListener = postListener;

        // Listen for comments
        commentAdapter = new CommentAdapter(this, commentsRef);
        commentsList.setAdapter(commentAdapter);
    }
    /**
     * The list is handed to HelperAdapter and is cleared and refilled in place, with
     * notifyDataSetChanged after each change.
     */
    ArrayList<Helper> adapterHelpers = new ArrayList<>();
    /**
     * Builds the helper adapter, attaches a persistent helpers listener and a one-time read, and
     * sets the help button's click handler. Each call replaces the listener and click handler from
     * the previous call.
     */
    private void loadHelpers() {
        helperAdapter = new HelperAdapter(this,adapterHelpers, isMyPost());
        helpersList.setAdapter(helperAdapter);
        // Ordered by each helper's timestamp child. Every change rebuilds all three lists from
        // scratch, so the lists always mirror the server. The listener replaces the one the
        // previous post load added, and onStop removes it.
        if (helpersListener != null) {
            helpersRef.orderByChild("timestamp").removeEventListener(helpersListener);
        }
        helpersListener = helpersRef.orderByChild("timestamp").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot completeSnap) {
                // All three lists are emptied before the rebuild, so removed helpers disappear and
                // no entry is counted twice.
                helperObjects.clear();
                helperKeys.clear();
                adapterHelpers.clear();
                helperAdapter.notifyDataSetChanged();
                for (DataSnapshot snap: completeSnap.getChildren()) {
                    String key = snap.getKey();
                    helperKeys.add(key);
                    // Each snapshot is deserialised twice, so helperObjects and adapterHelpers
                    // hold separate Helper objects for the same data.
                    helperObjects.add(snap.getValue(Helper.class));
                    adapterHelpers.add(snap.getValue(Helper.class));
                    // The status and button logic below runs once per helper inside the loop. With
                    // zero helpers it never runs, so the status keeps its earlier text while the
                    // emptied list shows.
                    if(adapterHelpers.size()>0) {
                        helperAdapter.notifyDataSetChanged();
                    }
                    // A completed post shows Completed and hides help, whatever the helper count.
                    if (post.status.compareTo("Completed") == 0) {
                            statusButton.setText("Status: Completed");
                            helpButton.setVisibility(View.GONE);

                    }  else {

                        if (isMyPost()) {
                            helpButton.setVisibility(View.GONE);

                            // Three helpers fill a post: with 2 helpers the status is Pending, and
                            // with 3 or more it is Full.
                            if (adapterHelpers.size() >= 3) {
                                statusButton.setText("Status: Full");
                            } else {
                                statusButton.setText("Status: Pending");
                            }
                        } else {
                            // Other users lose the help button once 3 helpers exist; below that it
                            // is shown.
                            if (adapterHelpers.size() >= 3) {
                                helpButton.setVisibility(View.GONE);
                                statusButton.setText("Status: Full");
                            } else if (!isMyPost()) {

                                helpButton.setVisibility(View.VISIBLE);
                                statusButton.setText("Status: Pending");

                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Snacky.builder()
                        .setActivty(PostDetailHelperActivity.this)
                        .setText("Failed to load helpers.")
                        .error()
                        .show();
            }
        });
        // This read ignores its own snapshot and works from helperObjects and helperKeys, the
        // lists the persistent listener fills. When those lists are empty, it changes nothing.
        helpersRef.orderByChild("timestamp").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(helperObjects.size()>0){
                    ArrayList<String> statuses = new ArrayList<>();
                    for(Helper h: helperObjects){
                        statuses.add(h.status);
                        // A user already listed as a helper has the button hidden.
                        if(h.uid.equals(getUid())){
                            helpButton.setVisibility(View.GONE);
                        }
                    }
                    // The button is greyed out if the user has already offered, if exactly three
                    // helpers exist, or if any helper is Awarded. For example, the statuses
                    // [Pending, Awarded] disable it.
                    if (helperKeys.contains(getUid()) || statuses.size() == 3 || statuses.contains("Awarded")) {
                        helpButton.setEnabled(false);
                        helpButton.setAlpha(0.7f);
                        helpButton.setBackgroundColor(getResources().getColor(R.color.lightgrey));
                    }else{
                        helpButton.setEnabled(true);
                        helpButton.setAlpha(1f);
                        helpButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    }



                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        helpButton.setOnClickListener(new View.OnClickListener() {
            // The flag belongs to this listener instance. It stops a repeated preferences callback
            // from making a second offer.
            private boolean handled = false;



            @Override
            public void onClick(View v) {
                // When the user's preferences are already cached, an existing number lets the
                // offer go out at once; otherwise the phone dialog opens first. In both cases the
                // button is greyed at once, and cancelling the dialog enables it again.
                if(AppUtils.CURRENT_USER_PREFERENCES!=null) {
                    if(AppUtils.CURRENT_USER_PREFERENCES.mobile_no!=null && !AppUtils.CURRENT_USER_PREFERENCES.mobile_no.equalsIgnoreCase("")) {
                        offerHelp(AppUtils.CURRENT_USER_PREFERENCES);
                    }else{
                        askPhoneNumberAndOfferHelp(AppUtils.CURRENT_USER_PREFERENCES);
                    }
                    helpButton.setEnabled(false);
                    helpButton.setAlpha(0.7f);
                    helpButton.setBackgroundColor(getResources().getColor(R.color.lightgrey));
                }
                else{

                        // With no cached preferences, the user's profile is loaded first. The same
                        // offer or dialog choice is then made when it arrives.
                        new UserProfilePreferences(getUid(), new UserProfilePreferences.OnSettingsLoadedCallback() {
                            @Override
                            public void onPreferencesLoaded(UserProfilePreferences preferences) {
                                if (!handled) {
                                    handled = true;
                                    if (AppUtils.CURRENT_USER_PREFERENCES.mobile_no != null && !AppUtils.CURRENT_USER_PREFERENCES.mobile_no.equalsIgnoreCase("")) {
                                        offerHelp(AppUtils.CURRENT_USER_PREFERENCES);
                                    } else {
                                        askPhoneNumberAndOfferHelp(AppUtils.CURRENT_USER_PREFERENCES);
                                    }
                                    helpButton.setEnabled(false);
                                    helpButton.setAlpha(0.7f);
                                    helpButton.setBackgroundColor(getResources().getColor(R.color.lightgrey));
                                }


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
            }
        });

    }

    /**
     * The post, helper, author and comment listeners are removed here; onStart adds them again.
     */
    @Override
    public void onStop() {
        // Skipping these removals would keep the callbacks updating the views while the activity
        // is stopped.
        super.onStop();

        // Remove post value event listener
        if (postListener != null) {
            postRef.removeEventListener(postListener);
        }
        if (helpersListener != null) {
            helpersRef.orderByChild("timestamp").removeEventListener(helpersListener);
            // Setting this to null tells the next loadHelpers there is no old listener to remove.
            helpersListener = null;
        }
        if (authorPreferences != null) {
            authorPreferences.cleanupListeners();
        }
        // commentAdapter is created in every onStart, so it is set by the time onStop runs.
        commentAdapter.cleanupListener();


    }

    @Override
    public void onClick(View v) {


        // The comment button is the only view that uses this activity as its click listener.
        if (v.getId() == R.id.button_post_comment) {
            postComment();
        }
    }

    /**
     * Reads users/<uid> once to get the username, then pushes a Comment under
     * post-comments/<postKey>. push creates a new unique child key for each comment. The text is
     * read when the user record arrives, not at the click, and the field is cleared after the
     * write is started.
     */
    private void postComment() {
        final String uid = getUid();
        FirebaseDatabase.getInstance().getReference().child("users").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Get user information
                        User user = dataSnapshot.getValue(User.class);
                        String authorName = user.username;

                        // Create new comment object
                        String commentText = commentInput.getText().toString();
                        Comment comment = new Comment(uid, authorName, commentText);

                        // Push the comment, it will appear in the list
                        commentsRef.push().setValue(comment);

                        // Clear the field
                        commentInput.setText(null);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Snacky.builder()
                                .setActivty(PostDetailHelperActivity.this)
                                .setText("Failed to post comment.")
                                .error()
                                .show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar's up arrow closes this screen and returns to the one below it.
            case android.R.id.home:
                this.finish();
                result= true;
                break;

            default:
                result=super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Returns the flag from the latest post snapshot, which is false before the first one.
     */
    public boolean isMyPost() {
        return ownsPost;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only a non-null map is stored. Author preferences that load before this point do not
        // place a pin.
        if (googleMap != null) {

            map = googleMap;

        }
    }
    /**
     * Marks the post Completed and records the award for the given helper. The post's fields are
     * copied to awarded-favours/<uid>/<postKey>. The status is then set in posts and in user-posts
     * under the author's uid, and finally the helper's own status becomes Awarded. These are
     * separate writes. The posts write fires the post listener, which runs loadHelpers again and
     * shows Completed.
     */
    public void awardFavour(String uid){
        post.status="Completed";
        Map<String, Object> postValues = post.toMap();
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/awarded-favours/" + uid + "/" + postKey, postValues);
        rootRef.updateChildren(childUpdates);
        postRef.child("status").setValue("Completed");
        FirebaseDatabase.getInstance().getReference().child("user-posts")
                .child(post.uid).child(postKey).child("status").setValue("Completed");
        Snacky.builder()
                .setActivty(PostDetailHelperActivity.this)
                .setText("Awarded!")
                .success()
                .show();
        helpersRef.child(uid).child("status").setValue("Awarded");
    }
    /**
     * Only the helper's status child changes, so a rejected helper stays in the list and still
     * counts toward the limit of three.
     */
    public void rejectUser(String uid){
        helpersRef.child(uid).child("status").setValue("Rejected");
    }

}
