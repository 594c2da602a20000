/*
 * Checks the post detail screen against a live database: who may offer help, how offers, comments,
 * awards and rejections are stored and shown, and how a call to a helper waits for the phone
 * permission. Posts and helper offers are written into the database directly before the screen
 * opens, and the screen is read back through its views and through direct database reads. Because
 * the signed-in user decides whether the viewer is the author or a possible helper, each test
 * signs in as the right person before it opens the screen.
 */
package com.garleto.favour_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garleto.favour_android.models.Helper;
import com.garleto.favour_android.models.Report;
import com.garleto.favour_android.models.User;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PostDetailTest extends AppTestBase {

    /**
     * The screen loads its post by the key passed in the intent; idling lets the first database
     * reads arrive before any assertion.
     */
    private static PostDetailHelperActivity open(String postKey) {
        PostDetailHelperActivity activity = Robolectric.buildActivity(PostDetailHelperActivity.class,
                new Intent().putExtra(PostDetailHelperActivity.EXTRA_POST_KEY, postKey)).setup().get();
        idle();
        return activity;
    }

    /** Signs in and opens the main screen, which loads the profile as the app does. */
    private static String signInAndStart(String id, String name) {
        // A user record is written and the main screen started because the main screen is where
        // the app loads the signed-in user's profile, which offering help and commenting use.
        String uid = signIn(id, name);
        FirebaseDatabase.getInstance().getReference("users/" + uid).setValue(new User(name, id + "@example.com", "2026/12/16"));
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return uid;
    }

    /**
     * Writes a pending offer straight into post-helpers under the post key and the helper's uid,
     * the same place the help button writes to.
     */
    private static void offer(String postKey, String uid, String name, String phone) {
        FirebaseDatabase.getInstance().getReference("post-helpers/" + postKey + "/" + uid)
                .setValue(new Helper(uid, name, "1.3", "103.8", phone, "Pending", "").toMap());
    }

    /** Ann, then Cat, offer help on the post, which then opens. */
    private static PostDetailHelperActivity openWithAnnAndCatHelping(String postKey) {
        // Ann offers first, so she is row 0 of the helper list and Cat is row 1.
        offer(postKey, "ann", "Ann", "5551234");
        offer(postKey, "cat", "Cat", "1");
        return open(postKey);
    }

    /**
     * Drains the queue of started activities and returns the last one, or null when none was
     * started, so earlier starts don't hide the newest.
     */
    private static Intent lastStarted(ShadowActivity screen) {
        Intent last = null;
        for (Intent started; (started = screen.getNextStartedActivity()) != null; ) {
            last = started;
        }
        return last;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * With one helper the post stays Pending; once Cat and Dan have also offered, three helpers
     * make it Full and the help button is hidden.
     */
    @Test
    public void helpAsksForAPhoneNumberThenOffersUntilThePostIsFull() {
        String key = writePost(signIn("bob", "Bob"), "Bob", "Walk my dog", "Pet care", "North");
        String ann = signInAndStart("ann", "Ann");
        PostDetailHelperActivity activity = open(key);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_help).getVisibility());

        activity.findViewById(R.id.btn_help).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the phone-number dialog must write no offer at all.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(read("post-helpers/" + key));

        activity.findViewById(R.id.btn_help).performClick();
        ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("5551234");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The number typed is saved to the helper's profile as well as to the offer itself.
        assertEquals("5551234", read("user-profile/" + ann + "/mobile_no"));
        Map<?, ?> helper = (Map<?, ?>) read("post-helpers/" + key + "/" + ann);
        assertEquals("Pending", helper.get("status"));
        assertEquals("5551234", helper.get("phone"));
        // A viewer who is not the author sees only the rank and name in the row, without award or
        // reject buttons.
        assertEquals("#1\nAnn\n", texts(row(activity.findViewById(R.id.recycler_helpers), 0)));
        assertEquals("Status: Pending", text(activity.getWindow().getDecorView(), R.id.btn_status));

        offer(key, "cat", "Cat", "1");
        offer(key, "dan", "Dan", "2");
        idle();
        assertEquals("Status: Full", text(activity.getWindow().getDecorView(), R.id.btn_status));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_help).getVisibility());
    }

    @Test
    public void commentsShowWithTheirAuthorAndSignedOutUsersCannotHelpOrComment() {
        String key = writePost(signIn("bob", "Bob"), "Bob", "Walk my dog", "Pet care", "North");
        // With no venue stored, the place field shows "N/A" instead of failing.
        FirebaseDatabase.getInstance().getReference("posts/" + key + "/venue").setValue(null);
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        // Opened signed out, the screen shows the post but hides both the help button and the
        // comment field.
        PostDetailHelperActivity activity = open(key);
        assertEquals("Walk my dog", text(activity.getWindow().getDecorView(), R.id.post_description));
        assertEquals("N/A", text(activity.getWindow().getDecorView(), R.id.post_your_place));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_help).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.field_comment_text).getVisibility());

        signInAndStart("ann", "Ann Lee");
        activity = open(key);
        ((EditText) activity.findViewById(R.id.field_comment_text)).setText("I can do it");
        activity.findViewById(R.id.button_post_comment).performClick();
        idle();
        // The comment row shows the author's name from the loaded profile, here "Ann Lee", above
        // the text, and the input is cleared after posting.
        assertEquals("Ann Lee\nI can do it\n", texts(row(activity.findViewById(R.id.recycler_comments), 0)));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.field_comment_text));

        // The post is deleted while it shows.
        FirebaseDatabase.getInstance().getReference("posts/" + key).setValue(null);
        idle();
        // Deleting the post leaves what is already shown in place.
        assertEquals("Walk my dog", text(activity.getWindow().getDecorView(), R.id.post_description));
    }

    /**
     * Bob is the author and is still signed in, so the rows carry award and reject buttons and a
     * profile link.
     */
    @Test
    public void theAuthorAwardsOneHelperRejectsAnotherAndOpensTheirProfile() {
        String bob = signIn("bob", "Bob");
        String key = writePost(bob, "Bob", "Walk my dog", "Pet care", "North");
        PostDetailHelperActivity activity = openWithAnnAndCatHelping(key);
        View list = activity.findViewById(R.id.recycler_helpers);

        // Awarding Ann sets her offer to Awarded, marks the post Completed under both posts and
        // user-posts, and copies the post into her awarded favours.
        row(list, 0).findViewById(R.id.btn_award).performClick();
        idle();
        assertEquals("Awarded", read("post-helpers/" + key + "/ann/status"));
        assertEquals("Completed", read("posts/" + key + "/status"));
        assertEquals("Completed", read("user-posts/" + bob + "/" + key + "/status"));
        assertEquals("Walk my dog", read("awarded-favours/ann/" + key + "/description"));
        assertEquals("Status: Completed", text(activity.getWindow().getDecorView(), R.id.btn_status));

        // The list view is looked up again after the award refresh, and row 1 is still Cat's.
        list = activity.findViewById(R.id.recycler_helpers);
        row(list, 1).findViewById(R.id.btn_reject).performClick();
        idle();
        assertEquals("Rejected", read("post-helpers/" + key + "/cat/status"));

        row(activity.findViewById(R.id.recycler_helpers), 0).findViewById(R.id.profile_image).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        // The helper's profile opens view-only, for the uid of the tapped row.
        assertEquals(ProfileSettingsActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("isViewOnly", false));
        assertEquals("ann", profile.getStringExtra("userUID"));
    }

    @Test
    public void aHelpersRowShowsTheirOwnStatusWhenTheListChanges() {
        String key = writePost(signIn("bob", "Bob"), "Bob", "Walk my dog", "Pet care", "North");
        PostDetailHelperActivity activity = openWithAnnAndCatHelping(key);
        View list = activity.findViewById(R.id.recycler_helpers);
        // Ann's row is rejected first, so the row that Cat then takes over has already been shown
        // as rejected.
        row(list, 0).findViewById(R.id.btn_reject).performClick();
        idle();

        // Ann withdraws: Cat moves up into Ann's rejected row, and is still pending there.
        FirebaseDatabase.getInstance().getReference("post-helpers/" + key + "/ann").setValue(null);
        idle();
        // Rows are bound from each helper's own status, so Cat's row shows Award and Reject again
        // instead of Ann's rejected state.
        assertEquals("#1\nCat\nAward\nReject\n", texts(row(list, 0)));
        row(list, 0).findViewById(R.id.btn_reject).performClick();
        idle();
        FirebaseDatabase.getInstance().getReference("post-helpers/" + key + "/cat/status").setValue("Awarded");
        idle();
        // An Awarded status set in the database shows as the lowercase label "awarded" in the row.
        assertEquals("#1\nCat\nawarded\n", texts(row(list, 0)));
    }

    @Test
    public void reportsAreAllKept() {
        // Two reports by the same reporter must both be stored under that reporter's node, not
        // replace one another.
        new Report("bob", "ann", "Did not show up").report();
        new Report("bob", "cat", "Rude").report();
        Map<?, ?> reports = (Map<?, ?>) read("reports/bob");
        assertEquals(2, reports.size());
        for (Object value : reports.values()) {
            Map<?, ?> report = (Map<?, ?>) value;
            assertEquals("bob", report.get("reporterUId"));
            assertEquals(report.get("reason").equals("Rude") ? "cat" : "ann", report.get("reportedUserId"));
            // Each report keeps its reporter, the reported user for its reason, and a numeric
            // timestamp.
            assertTrue(report.get("timestamp") instanceof Long);
        }
    }

    @Test
    public void callingAHelperStartsOnlyOnceCallPhoneIsGranted() {
        String key = writePost(signIn("bob", "Bob"), "Bob", "Walk my dog", "Pet care", "North");
        offer(key, "ann", "Ann", "5551234");
        PostDetailHelperActivity activity = open(key);
        ShadowActivity screen = shadowOf(activity);
        // With the rationale flag set, tapping call explains why the permission is needed before
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);

        row(activity.findViewById(R.id.recycler_helpers), 0).findViewById(R.id.ivCall).performClick();
        AlertDialog why = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Requesting call to Ann", shadowOf(why).getTitle().toString());
        assertTrue(shadowOf(why).getMessage().toString().contains("making phone calls"));
        why.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // A denied request shows a toast about phone calls and starts no call.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("making phone calls"));
        assertNotEquals(Intent.ACTION_CALL, lastStarted(screen).getAction());

        row(activity.findViewById(R.id.recycler_helpers), 0).findViewById(R.id.ivCall).performClick();
        // button1 is the dialog's positive button, so this accepts the explanation a second time
        // and asks for the permission again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOn(android.R.id.button1);
        idle();
        request = screen.getLastRequestedPermission();
        // The permission is granted before the result is delivered, so that the call the screen
        // then makes is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = lastStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses the phone number stored with the helper's offer.
        assertEquals("tel:5551234", call.getDataString());
    }
}
