package com.garleto.favour_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.garleto.favour_android.models.Post;
import com.garleto.favour_android.utils.AppUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Map;

public class PostListTest extends AppTestBase {

    private static String rows(MainActivity activity) {
        View list = activity.findViewById(R.id.messages_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; row(list, i) != null; i++) {
            rows.append(texts(row(list, i)).replace('\n', '|')).append('\n');
        }
        return rows.toString();
    }

    private static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void recentListShowsOthersOpenPostsNewestFirstAndKeepsToTheSavedFilter() {
        String bob = signIn("bob", "Bob");
        FirebaseDatabase.getInstance().getReference("users/" + bob + "/login_date").setValue("2020/1/1");
        writePost(bob, "Bob", "Walk my dog", "Pet care", "North");
        writePost(bob, "Bob", "Carry boxes", "Moving", "East");
        String done = writePost(bob, "Bob", "Done already", "Moving", "East");
        FirebaseDatabase.getInstance().getReference("posts/" + done + "/status").setValue("Completed");
        writePost(signIn("ann", "Ann"), "Ann", "My own post", "Moving", "East");

        FirebaseAuth.getInstance().signOut();
        MainActivity activity = startMain();
        String rows = rows(activity);
        assertTrue(rows, rows.startsWith("Ann|East|"));
        assertTrue(rows, rows.contains("\nBob|East|Last Active: "));
        assertTrue(rows, rows.contains("|Carry boxes|SGD 20|0|\nBob|North|"));
        assertFalse(rows, rows.contains("Done already"));

        signIn("ann", "Ann");
        activity = startMain();
        assertFalse(rows(activity).contains("My own post"));

        // Ann (signed in) keeps only Pet care through the filter screen.
        assertTrue(applyPetCareFilter(activity).isFinishing());
        activity = startMain();
        rows = rows(activity);
        assertTrue(rows, rows.contains("Walk my dog"));
        assertFalse(rows, rows.contains("Carry boxes"));
    }

    @Test
    public void searchKeepsMatchingPostsAndOpensTheOneTapped() {
        String bob = signIn("bob", "Bob");
        String dogPost = writePost(bob, "Bob", "Walk my dog", "Pet care", "North");
        writePost(bob, "Bob", "Carry boxes", "Moving", "East");
        FirebaseAuth.getInstance().signOut();
        MainActivity activity = startMain();

        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("dog", false);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.messages_list);
        assertEquals("1 row", 1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailHelperActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(dogPost, opened.getStringExtra(PostDetailHelperActivity.EXTRA_POST_KEY));

        search.setQuery("", false);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void myDoneFavoursListsThePostsIWasAwarded() {
        String bob = signIn("bob", "Bob");
        String key = writePost(bob, "Bob", "Walk my dog", "Pet care", "North");
        String ann = signIn("ann", "Ann");
        Post post = new Post(bob, "Bob", "Walk my dog", "Pet care", "Singapore", "Singapore", "North",
                "20", "No", "", "", "", "", "Completed", "SGD", "");
        FirebaseDatabase.getInstance().getReference("awarded-favours/" + ann + "/" + key).setValue(post.toMap());

        MainActivity activity = startMain();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_my_done_posts));
        idle();
        String rows = rows(activity);
        assertTrue(rows, rows.startsWith("Bob|North|"));
        assertTrue(rows, rows.contains("Walk my dog"));
    }

    @Test
    public void firstSignInCreatesTheProfileWithTheDeviceLocation() {
        String ann = signIn("ann", "Ann Lee");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.35);
        here.setLongitude(103.82);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        startMain();
        Map<?, ?> profile = (Map<?, ?>) read("user-profile/" + ann);
        assertEquals("Ann Lee", profile.get("display_name"));
        assertEquals("ann@example.com", profile.get("email_username"));
        assertEquals("Singapore", profile.get("city"));
        assertEquals(1.35, profile.get("latitude"));
        assertEquals(103.82, profile.get("longitude"));
        assertNotNull(AppUtils.CURRENT_USER_PREFERENCES);
        assertEquals(ann, AppUtils.CURRENT_USER_PREFERENCES.uid);
    }
}
