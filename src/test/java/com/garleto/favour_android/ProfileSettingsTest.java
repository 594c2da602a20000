/*
 * Drives ProfileSettingsActivity under Robolectric in two cases: editing one's own profile, and
 * viewing another user's profile read-only. openOwnProfile reaches the screen the way a user does,
 * through MainActivity's profile menu item, so the extras MainActivity puts in its Intent are part
 * of what is tested. choose taps a field and picks a row in the AlertDialog that opens. Each test
 * leaves the screen with pause and stop, idles, and then reads the stored record back from the
 * database.
 */
package com.garleto.favour_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garleto.favour_android.models.Filter;
import com.garleto.favour_android.utils.AppUtils;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class ProfileSettingsTest extends AppTestBase {

    private static ActivityController<ProfileSettingsActivity> openOwnProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Robolectric only records the Intent that the menu item starts and does not launch it, so
        // the profile activity is built from that recorded Intent by hand.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_profile));
        ActivityController<ProfileSettingsActivity> profile = Robolectric.buildActivity(ProfileSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return profile;
    }

    private static String text(ProfileSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the field (0: a dialog that is open already) and then item in its dialog. */
    private static void choose(ProfileSettingsActivity activity, int field, int item) {
        idle();
        if (field != 0) {
            activity.findViewById(field).performClick();
        }
        // getLatestAlertDialog is the dialog shown most recently, and clickOnItem counts rows from
        // 0, so item 1 is the second entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void editsAreSavedOnLeavingAndShownNextTime() {
        String ann = signIn("ann", "Ann Lee");
        ActivityController<ProfileSettingsActivity> controller = openOwnProfile();
        ProfileSettingsActivity activity = controller.get();
        assertEquals("Ann Lee", text(activity, R.id.et_display_name));
        assertEquals("ann@example.com", text(activity, R.id.et_email_username));
        // This value comes from Filter rather than from the profile; see the This Week check after
        // Filter is changed below.
        assertEquals("Today", text(activity, R.id.tv_last_active));

        ((TextView) activity.findViewById(R.id.et_display_name)).setText("Annie");
        ((TextView) activity.findViewById(R.id.et_mobile)).setText("5550000");
        // The second gender entry is the one stored as Female, as asserted after the save.
        choose(activity, R.id.tv_gender, 1);
        choose(activity, R.id.tv_country, 1);
        // The test expects the country choice to leave a city dialog open, so 0 answers it without
        // another tap; its row 1 is the Penang asserted below.
        choose(activity, 0, 1);
        // Saving is expected to happen as the activity pauses and stops; the assertions that
        // follow read the database, not the screen.
        controller.pause().stop();
        idle();

        Map<?, ?> saved = (Map<?, ?>) read("user-profile/" + ann);
        assertEquals("Annie", saved.get("display_name"));
        assertEquals("5550000", saved.get("mobile_no"));
        assertEquals("Female", saved.get("gender"));
        assertEquals("Malaysia", saved.get("country"));
        assertEquals("Penang", saved.get("city"));
        // The save also updates the in-memory copy in AppUtils.CURRENT_USER_PREFERENCES, not only
        // the database record.
        assertEquals("Annie", AppUtils.CURRENT_USER_PREFERENCES.display_name);

        // Filter is a process-wide singleton, so a value set here reaches the next profile screen,
        // whose last-active field then reads This Week instead of Today.
        Filter.getInstance().setLastActive("This Week");
        activity = openOwnProfile().get();
        assertEquals("This Week", text(activity, R.id.tv_last_active));
        assertEquals("Annie", text(activity, R.id.et_display_name));
        assertEquals("Penang", text(activity, R.id.tv_city));
        assertEquals("Female", text(activity, R.id.tv_gender));
    }

    @Test
    public void aHelpersProfileIsReadOnlyAndHidesWhatTheyChoseNotToShow() {
        String ann = signIn("ann", "Ann Lee");
        openOwnProfile();
        // With showEmail false, the email field is expected to be GONE for another viewer
        // (asserted below), while mobile_no is still shown.
        FirebaseDatabase.getInstance().getReference("user-profile/" + ann + "/showEmail").setValue(false);
        FirebaseDatabase.getInstance().getReference("user-profile/" + ann + "/mobile_no").setValue("5551234");
        // Snapshot of Ann's whole record, compared after Bob's screen stops to show that a
        // view-only screen writes nothing back.
        Object before = read("user-profile/" + ann);

        signIn("bob", "Bob");
        // The isViewOnly and userUID extras open someone else's profile directly, without going
        // through MainActivity.
        ActivityController<ProfileSettingsActivity> controller = Robolectric.buildActivity(ProfileSettingsActivity.class,
                new Intent().putExtra("isViewOnly", true).putExtra("userUID", ann)).setup();
        idle();
        ProfileSettingsActivity activity = controller.get();
        assertEquals("Ann Lee", text(activity, R.id.et_display_name));
        assertEquals(View.GONE, activity.findViewById(R.id.et_email_username).getVisibility());
        assertEquals("5551234", text(activity, R.id.et_mobile));
        assertFalse(activity.findViewById(R.id.et_display_name).isEnabled());
        assertFalse(activity.findViewById(R.id.tv_city).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_edit_dp).getVisibility());

        ((TextView) activity.findViewById(R.id.et_display_name)).setText("Changed");
        controller.pause().stop();
        idle();
        assertEquals(before, read("user-profile/" + ann));
    }
}
