/*
 * Drives the new-post screen the way a user does: it opens from the main screen's menu, has its
 * fields filled through the category, location, region and yes/no dialogs and the price, date,
 * time and place pickers, and is submitted. Each test then reads the database directly to see what
 * submitting wrote. The shared helpers rely on Robolectric's latest-dialog and started-activity
 * records, so each step has to finish, with the looper idled, before the next dialog or screen is
 * looked up.
 */
package com.garleto.favour_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garleto.favour_android.models.Constants;
import com.garleto.favour_android.utils.AppUtils;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class NewPostTest extends AppTestBase {

    /** Signed in, from the main screen's menu, as a user opens it. */
    private static NewPostActivity openNewPost(String uid) {
        // Building the main screen first makes the app's startup run before the menu item is
        // selected, as in normal use.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_post));
        // The new-post screen is built from the intent the main screen actually started, so any
        // extras it sends reach the activity under test.
        NewPostActivity activity = Robolectric.buildActivity(NewPostActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /**
     * Passing 0 as the button skips the click and works on the dialog already showing, such as a
     * city list that opens by itself once a country is confirmed. The looper is idled afterwards
     * so the choice has taken effect before the next lookup.
     */
    private static void choose(Activity activity, int button, int item) {
        if (button != 0) {
            activity.findViewById(button).performClick();
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickerOk(Activity activity) {
        // The picker is added as a fragment transaction, so pending transactions must run before
        // it can be found by tag.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag(Constants._datepickerdialog);
        // The OK button is found in the picker library's own layout, inside the dialog, not in the
        // activity.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fullSubmitWritesThePostForTheAuthor() {
        String uid = signIn("ann", "Ann Lee");
        NewPostActivity activity = openNewPost(uid);

        ((EditText) activity.findViewById(R.id.ed_description)).setText("Walk my dog");
        // Item 4 of the category list is the one saved as "Pet care", as the assertions below
        // show.
        choose(activity, R.id.lst_favor_category, 4);
        choose(activity, R.id.lst_countries_cities, 1);
        // Confirming the country opens the city list, so this second choice picks the city and
        // gives "Malaysia,Penang".
        choose(activity, 0, 1);
        assertEquals("Malaysia,Penang", text(activity, R.id.lst_countries_cities));
        choose(activity, R.id.lst_regions, 2);
        choose(activity, R.id.lst_yes_no, 0);
        ((EditText) activity.findViewById(R.id.display)).setText("99999999999");
        assertEquals("( 0 MYR )", text(activity, R.id.txt_price_currency));
        ((EditText) activity.findViewById(R.id.display)).setText("25");
        // The increment button comes from the number-picker library; one tap takes 25 to 26, and
        // the currency label follows the country chosen earlier.
        activity.findViewById(com.travijuu.numberpicker.library.R.id.increment).performClick();
        assertEquals("( 26 MYR )", text(activity, R.id.txt_price_currency));

        activity.findViewById(R.id.date_needed).performClick();
        // The first OK confirms the date; the picker that opens next is confirmed too before the
        // time field holds an hh:mm:ss value.
        pickerOk(activity);
        pickerOk(activity);
        assertTrue(text(activity, R.id.time_needed).matches("\\d\\d:\\d\\d:\\d\\d"));

        activity.findViewById(R.id.your_place).performClick();
        // The place picker is started for a result and is told the country code of the chosen
        // country, so it can be limited to that country.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("MY", picker.getStringExtra("country"));
        // The returned name, address and coordinates are written into the place field and used for
        // the map marker, labelled with the author's name.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("place_name", "Penang Hill")
                .putExtra("place_address", "Air Itam").putExtra("place_latitude", 5.42).putExtra("place_longitude", 100.27));
        assertTrue(text(activity, R.id.your_place).startsWith("Penang Hill,\nAir Itam"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Marker: Ann Lee at 5.42,100.27"));

        activity.findViewById(R.id.fab_submit_post).performClick();
        idle();
        // The database holds no posts before this test, so the only entry under "posts" is the one
        // just submitted.
        Map<?, ?> posts = (Map<?, ?>) read("posts");
        Map<?, ?> post = (Map<?, ?>) posts.values().iterator().next();
        String key = (String) posts.keySet().iterator().next();
        // The same values must also sit under the author's user-posts node, with the same key.
        assertEquals(post, read("user-posts/" + uid + "/" + key));
        assertEquals("Walk my dog", post.get("description"));
        assertEquals("Pet care", post.get("category"));
        assertEquals("Penang", post.get("city"));
        assertEquals("East", post.get("region"));
        assertEquals("MYR", post.get("currency"));
        assertEquals("26", post.get("price"));
        assertEquals("Yes", post.get("give_favor_points"));
        assertEquals("Ann Lee", post.get("author"));
        assertEquals("Open", post.get("status"));
        assertEquals(text(activity, R.id.date_needed), post.get("date_needed"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Posting"));
        assertTrue(activity.isFinishing());
    }

    /**
     * The submit has to stop at each missing field in turn and write nothing; with no loaded
     * profile it has to stop as well, keeping the form and the submit button.
     */
    @Test
    public void missingRequiredFieldsStopTheSubmit() {
        NewPostActivity activity = openNewPost(signIn("ann", "Ann Lee"));
        // Toggling date-needed fills the date field by itself, so only the description and region
        // are left empty.
        activity.findViewById(R.id.togle_date_needed).performClick();
        assertFalse(text(activity, R.id.date_needed).isEmpty());
        choose(activity, R.id.lst_favor_category, 0);

        activity.findViewById(R.id.fab_submit_post).performClick();
        // The description is checked before the region, so it is the first field to show
        // "Required".
        assertEquals("Required", ((EditText) activity.findViewById(R.id.ed_description)).getError().toString());

        ((EditText) activity.findViewById(R.id.ed_description)).setText("Walk my dog");
        activity.findViewById(R.id.fab_submit_post).performClick();
        assertEquals("Required", ((Button) activity.findViewById(R.id.lst_regions)).getError().toString());
        idle();
        assertNull(read("posts"));
        assertFalse(activity.isFinishing());

        // Opened before the profile has loaded: the post can't be made yet, and nothing typed is lost.
        AppUtils.CURRENT_USER_PREFERENCES = null;
        // The screen is built without an intent here, straight after the profile was cleared.
        activity = Robolectric.buildActivity(NewPostActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_description)).setText("Walk my dog");
        activity.findViewById(R.id.togle_date_needed).performClick();
        idle();
        choose(activity, R.id.lst_favor_category, 0);
        choose(activity, R.id.lst_regions, 0);
        activity.findViewById(R.id.fab_submit_post).performClick();
        idle();
        assertNull(read("posts"));
        assertFalse(activity.isFinishing());
        // The submit button stays visible so the user can try again once the profile is there.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_submit_post).getVisibility());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Could not post now."));
    }
}
