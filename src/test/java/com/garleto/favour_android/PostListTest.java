/*
 * Checks what the main screen's post list shows and how it reacts: newest posts first, the
 * signed-in user's own and completed posts left out, the saved filter kept, search narrowing and
 * restoring the list, the "my done favours" view, and the profile made on first sign-in. Posts are
 * written into the database directly, a fresh main screen is started, and each row's text is
 * flattened into one line so that order and content can be checked as a whole. Several tests also
 * change the database while the screen is open and expect the rows to follow.
 */
package com.garleto.favour_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garleto.favour_android.models.Post;
import com.garleto.favour_android.utils.AppUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

public class PostListTest extends AppTestBase {

    /**
     * Lays the list out and joins each row's texts with '|', one row a line, stopping at the first
     * index where no child view is left.
     */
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
    public void recentListShowsOthersOpenPostsNewestFirstAndKeepsToTheSavedFilter() throws Exception {
        String bob = signIn("bob", "Bob");
        FirebaseDatabase.getInstance().getReference("users/" + bob + "/login_date").setValue("2020/1/1");
        writePost(bob, "Bob", "Walk my dog", "Pet care", "North");
        writePost(bob, "Bob", "Carry boxes", "Moving", "East");
        String done = writePost(bob, "Bob", "Done already", "Moving", "East");
        writePost(signIn("ann", "Ann"), "Ann", "My own post", "Moving", "East");
        // Bob's "Done already" has its own picture (7 x 5 pixels), shown in its row until it completes.
        File picture = File.createTempFile("post", ".png");
        picture.deleteOnExit();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
        FirebaseDatabase.getInstance().getReference("posts/" + done + "/image_url").setValue(picture.toURI().toString());

        FirebaseAuth.getInstance().signOut();
        MainActivity activity = startMain();
        ImageView photo = (ImageView) row(activity.findViewById(R.id.messages_list), 1).findViewById(R.id.post_author_photo);
        // The picture loads asynchronously, so this polls up to 100 times at 20 ms, idling the
        // looper each time, until the bitmap is 7 pixels wide.
        for (int i = 0; i < 100 && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() != 7; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(7, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // Marking the post Completed while the list shows must take its row out.
        FirebaseDatabase.getInstance().getReference("posts/" + done + "/status").setValue("Completed");
        idle();
        String rows = rows(activity);
        assertTrue(rows, rows.startsWith("Ann|East|"));
        assertTrue(rows, rows.contains("\nBob|East|Last Active: "));
        // After Done already is gone, Carry boxes is followed directly by Bob's North post, Walk
        // my dog.
        assertTrue(rows, rows.contains("|Carry boxes|SGD 20|0|\nBob|North|"));
        assertFalse(rows, rows.contains("Done already"));

        signIn("ann", "Ann");
        activity = startMain();
        // Signed in as Ann, her own post is left out of the list.
        assertFalse(rows(activity).contains("My own post"));

        // Ann (signed in) keeps only Pet care through the filter screen.
        assertTrue(applyPetCareFilter(activity).isFinishing());
        // A new main screen still applies the saved filter, so only the Pet care post remains.
        activity = startMain();
        rows = rows(activity);
        assertTrue(rows, rows.contains("Walk my dog"));
        assertFalse(rows, rows.contains("Carry boxes"));
    }

    @Test
    public void theNewestPostIsOnTopOfMoreThanAHundred() {
        String bob = signIn("bob", "Bob");
        for (int i = 0; i <= 100; i++) {
            writePost(bob, "Bob", "Post " + i, "Moving", "East");
        }
        FirebaseAuth.getInstance().signOut();
        assertTrue(rows(startMain()).startsWith("Bob|East|Post 100|"));
    }

    @Test
    public void searchKeepsMatchingPostsAndOpensTheOneTapped() {
        String bob = signIn("bob", "Bob");
        FirebaseDatabase.getInstance().getReference("users/" + bob + "/login_date").setValue("2020/1/1");
        String dogPost = writePost(signIn("ann", "Ann"), "Ann", "Walk my dog", "Pet care", "North");
        String boxes = writePost(bob, "Bob", "Carry boxes", "Moving", "East");
        FirebaseAuth.getInstance().signOut();
        MainActivity activity = startMain();
        // Bob's post is written after Ann's, so it is the first row before searching.
        assertTrue(rows(activity).startsWith("Bob|East|Last Active: "));

        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("dog", false);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.messages_list);
        assertEquals("1 row", 1, list.getAdapter().getItemCount());
        // Bob's row now shows Ann's post: Bob's last active and completed count stay out of it.
        FirebaseDatabase.getInstance().getReference("user-posts/" + bob + "/" + boxes + "/status").setValue("Completed");
        idle();
        assertEquals("Ann\nNorth\nWalk my dog\nSGD 20\n0\n", texts(row(list, 0)));
        row(list, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailHelperActivity.class.getName(), opened.getComponent().getClassName());
        // Tapping a search result opens the detail screen for that row's own post key.
        assertEquals(dogPost, opened.getStringExtra(PostDetailHelperActivity.EXTRA_POST_KEY));

        search.setQuery("", false);
        // An empty query brings back both posts.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void myDoneFavoursListsThePostsIWasAwarded() {
        String bob = signIn("bob", "Bob");
        String key = writePost(bob, "Bob", "Walk my dog", "Pet care", "North");
        String ann = signIn("ann", "Ann");
        Post post = new Post(bob, "Bob", "Walk my dog", "Pet care", "Singapore", "Singapore", "North",
                "20", "No", "", "", "", "", "Completed", "SGD", "");
        // The awarded post is stored under Ann's awarded-favours node, which the done-favours list
        // reads.
        FirebaseDatabase.getInstance().getReference("awarded-favours/" + ann + "/" + key).setValue(post.toMap());

        MainActivity activity = startMain();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_my_done_posts));
        idle();
        String rows = rows(activity);
        assertTrue(rows, rows.startsWith("Bob|North|"));
        assertTrue(rows, rows.contains("Walk my dog"));

        // The recent list left behind no longer hears new posts.
        writePost(bob, "Bob", "Carry boxes", "Moving", "East");
        idle();
        assertEquals(rows, rows(activity));
    }

    @Test
    public void firstSignInCreatesTheProfileWithTheDeviceLocation() {
        String ann = signIn("ann", "Ann Lee");
        // Location permission and a last known GPS fix are set up so the profile made on first
        // start can take the device's coordinates.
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
        // The city is stored as Singapore for the coordinates 1.35, 103.82 given above.
        assertEquals("Singapore", profile.get("city"));
        assertEquals(1.35, profile.get("latitude"));
        assertEquals(103.82, profile.get("longitude"));
        // Starting the main screen also loads the new profile into the shared user preferences,
        // under Ann's uid.
        assertNotNull(AppUtils.CURRENT_USER_PREFERENCES);
        assertEquals(ann, AppUtils.CURRENT_USER_PREFERENCES.uid);

        // An account without a picture or an email address gets its profile too.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                new Intent().putExtra("account_id", "cat").putExtra("account_name", "Cat").toUri(0), null));
        startMain();
        assertEquals("Cat", read("user-profile/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/display_name"));
    }

    @Test
    public void filterOffersTheCitiesOfTheCountryShown() {
        MainActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        idle();
        // The location button opens the country list; confirming a country opens that country's
        // city list.
        filter.findViewById(R.id.lst_location).performClick();
        choose(1);
        choose(1);
        filter.findViewById(R.id.btn_apply_changes).performClick();

        // Reopened on Malaysia, confirmed as it stands: Malaysia's cities are offered.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        filter = Robolectric.buildActivity(FilterActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        idle();
        // Reopening the filter shows the saved location, Malaysia and Penang.
        assertEquals("Malaysia,Penang", ((Button) filter.findViewById(R.id.lst_location)).getText().toString());
        filter.findViewById(R.id.lst_location).performClick();
        // Confirming the country dialog unchanged must still open the city list of the country
        // shown, which starts with Kuala Lumpur.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Kuala Lumpur", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());

        // A country without cities can be chosen.
        FirebaseDatabase.getInstance().getReference("countries/2/cities").setValue(null);
        idle();
        filter.findViewById(R.id.lst_location).performClick();
        choose(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // With no city to choose, the label holds just the country followed by a comma.
        assertEquals("Indonesia,", ((Button) filter.findViewById(R.id.lst_location)).getText().toString());
    }

    /** Taps item in the dialog showing, then its positive button. */
    private static void choose(int item) {
        // The dialog is whichever one showed last, so a click that opens the next dialog must have
        // happened before this call.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
