/*
 * Holds one user's profile and keeps it in step with the database. The loading constructor watches
 * two nodes: the count of the user's posts with status Completed becomes favour_points_collected,
 * and the profile node under user-profile is copied into this object or, for the signed-in user
 * with no usable profile, built from the auth account and saved. Both results go to the callback
 * as they arrive, and cleanupListeners stops them. update, updateChild and updateUserLocation
 * write back through the reference that only the loading constructor sets.
 */
package com.garleto.favour_android.models;

import android.location.Location;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class UserProfilePreferences {
    /**
     * Text fields start as "" so that a snapshot missing a key leaves "" rather than null, which
     * keeps the display_name check from meeting null.
     */
    public String uid = "";
    public String email_username = "";
    public String display_name = "";
    public String gender = "";
    public String occupation  = "";
    public String education  = "";
    public long favour_likes = 0;
    public long favour_points_collected = 0;
    public long favour_points_available = 0;
    public long favours_issued = 0;
    public long favours_done = 0;
    public String country = "";
    public String city = "";
    public String mobile_no = "";
    public String myFacebook = "";
    public String biography = "";
    public String image_url = "";
    public int age = 0;
    public int experience = 0;
    public HashMap<String, String> notification_options = new HashMap<>();
    public boolean showEmail = true;
    public boolean showMobile = false;
    public boolean showFacebook = true;
    public boolean notifications_enabled = true;
    /**
     * toMap never writes this field, so stored profiles lack it and the loading constructor fills
     * it from the filter.
     */
    public String lastActive = "";
    /**
     * Written by updateUserLocation, one key at a time.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    /**
     * Set only by the loading constructor; update and updateChild write through it.
     */
    private DatabaseReference userProfileRef;
    /**
     * The loading constructor's two listeners, which cleanupListeners removes.
     */
    private Query favourPointsQuery, profileQuery;
    private ValueEventListener favourPointsListener, profileListener;

    public UserProfilePreferences() {
    }

    //LOAD ALL USER PROPERTIES
    public UserProfilePreferences(final String uid, final OnSettingsLoadedCallback listener) {

        // Starts two persistent listeners, until cleanupListeners. Their callbacks can fire
        // repeatedly and in either order.
        this.uid = uid;
        userProfileRef = FirebaseDatabase.getInstance().getReference().child("user-profile");
        // Holds the user's own posts, whose statuses feed the points count below.
        final DatabaseReference userPostsRef = FirebaseDatabase.getInstance().getReference().child("user-posts").child(uid);
        final DatabaseReference profileRef = userProfileRef.child(uid);
        // Counts children whose status equals Completed: three such posts give
        // favour_points_collected 3.
        favourPointsQuery = userPostsRef.orderByChild("status").equalTo("Completed");
        favourPointsListener = favourPointsQuery.addValueEventListener(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        // If the profile listener fires after this one, copyFieldsFrom replaces
                        // the count with the stored value; in the reverse order, this count is the
                        // one that remains.
                        UserProfilePreferences.this.favour_points_collected = dataSnapshot.getChildrenCount();

                        if (listener != null) {
                            listener.favourPointsLoaded(
                                    UserProfilePreferences.this.favour_points_collected
                            );
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                }

        );

        // A DatabaseReference is a Query, so cleanupListeners can remove both listeners the same
        // way.
        profileQuery = profileRef;
        profileListener = profileRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // value is a new object; only copyFieldsFrom moves its fields into this one, and
                // the callback gets value itself.
                final UserProfilePreferences value = dataSnapshot.getValue(UserProfilePreferences.class);
                // A profile counts as present only with a non-empty display_name; a stored profile
                // whose name is "" goes to the branches below.
                if ( (value != null) &&
                        !(value.display_name.equalsIgnoreCase("")) )
                {
                    // Only value gets lastActive here; this object's own lastActive stays
                    // unchanged, since copyFieldsFrom skips it.
                    if (Filter.getInstance().getLastActive() != null && !Filter.getInstance().getLastActive().equalsIgnoreCase(""))
                        value.lastActive = Filter.getInstance().getLastActive();
                    else
                        value.lastActive = "Today";

                    copyFieldsFrom(value);
                    if (listener != null) {
                        listener.onPreferencesLoaded( value );
                    }
                }
                else if (uid == null)
                {
                    // A null uid stops here without writing or calling back.
                    return;
                }

                else if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    // No stored profile yet for the signed-in user: create one from the auth account
                    if (uid.equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                        // An account may have no picture, email or name; those fields then stay "".
                        if (FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null)
                            UserProfilePreferences.this.image_url = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();
                        if (FirebaseAuth.getInstance().getCurrentUser().getEmail() != null)
                            UserProfilePreferences.this.email_username = FirebaseAuth.getInstance().getCurrentUser().getEmail().toString();
                        if (FirebaseAuth.getInstance().getCurrentUser().getDisplayName() != null)
                            UserProfilePreferences.this.display_name = FirebaseAuth.getInstance().getCurrentUser().getDisplayName().toString();
                        // Auth fields that exist overwrite the defaults; the visibility and
                        // notification settings below are the same for every new profile.
                        UserProfilePreferences.this.showEmail = true;
                        UserProfilePreferences.this.notifications_enabled = true;
                        HashMap<String, String> hashItem = new HashMap<>();
                        // The keys include the quote marks themselves, so each key is three
                        // characters long.
                        hashItem.put("\"1\"", Constants._notification_options[0]);
                        hashItem.put("\"2\"", Constants._notification_options[1]);
                        UserProfilePreferences.this.notification_options = hashItem;
                        // A new profile shows the mobile number, unlike the field default of
                        // false.
                        UserProfilePreferences.this.showMobile = true;
                        UserProfilePreferences.this.showFacebook = true;
                        if (FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() != null)
                            UserProfilePreferences.this.mobile_no = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().toString();

                        // An empty filter city or country falls back to "Singapore", an empty or
                        // unchosen (null) filter gender falls back to "Male", and last active to
                        // "Today".
                        if (Filter.getInstance().getCity().equalsIgnoreCase(""))
                            UserProfilePreferences.this.city = "Singapore";
                        else UserProfilePreferences.this.city = Filter.getInstance().getCity();

                        if (Filter.getInstance().getCountry().equalsIgnoreCase(""))
                            UserProfilePreferences.this.country = "Singapore";
                        else UserProfilePreferences.this.country = Filter.getInstance().getCountry();

                        // This follows the same lastActive rule as the first branch, written with
                        // TextUtils.isEmpty, which treats null and "" alike.
                        if (!TextUtils.isEmpty(Filter.getInstance().getLastActive()))
                            UserProfilePreferences.this.lastActive = Filter.getInstance().getLastActive();
                        else
                            UserProfilePreferences.this.lastActive = "Today";

                        if (TextUtils.isEmpty(Filter.getInstance().getGender()))
                            UserProfilePreferences.this.gender = "Male";
                        else UserProfilePreferences.this.gender = Filter.getInstance().getGender();

                        // setValue replaces the node, which fires this listener again; with a
                        // non-empty display name, that firing takes the first branch and the
                        // callback runs a second time.
                        UserProfilePreferences.this.update();

                        if (listener != null) {

                            // Gets this object, not a separate snapshot value as in the first
                            // branch.
                            listener.onPreferencesLoaded(UserProfilePreferences.this);
                        }
                    } else {
                        // A missing profile for another user is neither created nor reported to
                        // the callback.
                        return;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Stops the loading constructor's listeners: no further callbacks, and no more copying.
     */
    public void cleanupListeners() {
        // Works only on an instance from the loading constructor, the one place these fields are
        // set.
        favourPointsQuery.removeEventListener(favourPointsListener);
        profileQuery.removeEventListener(profileListener);
    }

    /**
     * Copies the mapped fields except lastActive and myFacebook; notification_options is shared by
     * reference, not copied.
     */
    private void copyFieldsFrom(UserProfilePreferences value) {
        this.uid = value.uid;
        this.email_username = value.email_username;
        this.display_name = value.display_name;
        this.gender = value.gender;
        this.favour_likes = value.favour_likes;
        this.favour_points_collected = value.favour_points_collected;
        this.favour_points_available = value.favour_points_available;
        this.favours_issued = value.favours_issued;
        this.favours_done = value.favours_done;
        this.country = value.country;
        this.city = value.city;
        this.mobile_no = value.mobile_no;
        this.biography = value.biography;
        this.image_url = value.image_url;
        this.age = value.age;
        this.occupation = value.occupation;
        this.education = value.education;
        this.experience = value.experience;
        this.notification_options = value.notification_options;
        this.showEmail = value.showEmail;
        this.showMobile = value.showMobile;
        this.notifications_enabled = value.notifications_enabled;
        this.showFacebook = value.showFacebook;
        this.latitude = value.latitude;
        this.longitude = value.longitude;
    }

    //SAVE ALL USER PROFILE PREFERENCES
    public void update() {
        try {
            Map<String, Object> postValues = this.toMap();
            // setValue replaces the whole profile node, so stored keys that toMap lacks, such as
            // lastActive and myFacebook, are removed.
            userProfileRef.child(uid).setValue(postValues);
        } catch (Exception e) {
            // Only exceptions thrown while starting the write land here; a failed server write is
            // reported later and is not seen.
            e.printStackTrace();
        }
    }

    public void updateUserLocation(Location location) {
        // A null location changes nothing.
        if (location != null){
            try {
                this.latitude = location.getLatitude();
                this.longitude = location.getLongitude();
                // These are two separate writes, so the profile listener can see latitude updated
                // before longitude.
                updateChild("latitude",this.latitude);
                updateChild("longitude",this.longitude);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateChild(String child, Object value) {
        // Writes one key and leaves the rest of the profile node as it is.
        userProfileRef.child(uid).child(child).setValue(value);
    }

    @Exclude
    public Map<String, Object> toMap() {
        // Keys match the field names, so getValue can read the map back into this class.
        HashMap<String, Object> result = new HashMap<>();

        result.put ("uid", this.uid);
        result.put ("email_username", this.email_username);
        result.put ("display_name", this.display_name);
        result.put ("gender", this.gender);
        result.put ("favour_likes", this.favour_likes);
        result.put ("favour_points_collected", this.favour_points_collected);
        result.put ("favour_points_available", this.favour_points_available);
        result.put ("favours_issued", this.favours_issued);
        result.put ("favours_done", this.favours_done);
        result.put ("country", this.country);
        result.put ("city", this.city);
        result.put ("mobile_no",this.mobile_no);
        result.put ("biography", this.biography);
        result.put ("image_url", this.image_url);
        result.put ("age", this.age);
        result.put ("occupation", this.occupation);
        result.put ("education", this.education);
        result.put ("experience", this.experience);
        result.put ("notification_options", this.notification_options);
        result.put ("showEmail", this.showEmail);
        result.put ("showMobile", this.showMobile);
        result.put ("notifications_enabled", this.notifications_enabled);
        result.put ("showFacebook", this.showFacebook);
        result.put ("latitude",this.latitude);
        result.put ("longitude",this.longitude);

        return result;
    }

    /**
     * The loading constructor calls favourPointsLoaded on each count change and
     * onPreferencesLoaded each time a profile is copied or created.
     */
    public interface OnSettingsLoadedCallback {
        void onPreferencesLoaded(UserProfilePreferences userProfilePreferences);

        void onAvailablePointsLoaded(long available);

        void onDonePointsLoaded(long done);

        void onIssuedPointsLoaded(long issued);

        void favourPointsLoaded(long points);

        void onLikesLoaded(long likes);
    }
}
