package com.garleto.favour_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

public class SignInTest extends AppTestBase {

    /** Runs the main thread's queued tasks one at a time; fails if they never run out. */
    private static void drain() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // For example, if every task posts another one, isIdle never turns true; after 500 runs
        // the loop ends and the assert below fails with its message.
        for (int i = 0; i < 500 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue("the main thread never goes idle", looper.isIdle());
    }

    /** Signs in as Ann with Google on the sign-in screen the intent opens. */
    private static ShadowActivity signInAsAnn(Intent toSignIn) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, toSignIn).setup().get();
        activity.findViewById(R.id.google_login).performClick();
        ShadowActivity screen = shadowOf(activity);
        // getNextStartedActivityForResult is the chooser Intent that the click started;
        // receiveResult hands RESULT_OK and Ann's account Intent to the activity's
        // onActivityResult, as the chooser would.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, account("ann", "Ann Lee"));
        drain();
        // A finishing sign-in screen is the sign that the login went through; without it the test
        // stops here.
        assertTrue(activity.isFinishing());
        return screen;
    }

    @Test
    public void googleAccountSignsInSavesTheUserAndSignsBackInAfterLogout() {
        // Grants fine location and gives GPS a last known fix so a location is available during
        // sign-in; a fresh Location has no coordinates set, so it reads 0, 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        ShadowActivity screen = signInAsAnn(null);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) read("users/" + uid);
        assertEquals("Ann Lee", user.get("username"));
        assertEquals("ann@example.com", user.get("email"));
        // login_date must be a four-digit year, then month and day of one or two digits each,
        // separated by slashes, so unpadded values pass.
        assertTrue(((String) user.get("login_date")).matches("\\d{4}/\\d{1,2}/\\d{1,2}"));
        Intent toMain = screen.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        drain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        // No idling happens between the menu click and this check, so logout must clear
        // FirebaseAuth's current user at once.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent toSignIn = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), toSignIn.getComponent().getClassName());

        // Both main screens now listen to Ann's profile; signing in again must not set them writing in
        // turn. (setup() would idle the main thread itself, and hang rather than fail.)
        main = Robolectric.buildActivity(MainActivity.class, signInAsAnn(toSignIn).getNextStartedActivity())
                .create().start().resume().get();
        drain();
        // The feed is expected to show nothing but its empty message after the second sign-in.
        assertEquals("No posts yet.\n", texts(main.findViewById(R.id.fragment_container)));
    }

    @Test
    public void firstSignInAfterASignedOutFilterWithOnlyACategoryCreatesTheProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Applies a filter while nobody is signed in, before logging in from the menu.
        applyPetCareFilter(main);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_login));
        // The login menu item starts SignInActivity; signInAsAnn returns its shadow, whose next
        // started Intent is for MainActivity, and setting that up is expected to create Ann's
        // profile.
        Robolectric.buildActivity(MainActivity.class, signInAsAnn(shadowOf(main).getNextStartedActivity())
                .getNextStartedActivity()).setup();
        idle();
        Map<?, ?> profile = (Map<?, ?>) read("user-profile/" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The new profile is expected to hold Male and the account's display name.
        assertEquals("Male", profile.get("gender"));
        assertEquals("Ann Lee", profile.get("display_name"));
    }

    @Test
    public void failedOrCancelledLoginsSignNobodyIn() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ShadowActivity screen = shadowOf(activity);

        activity.findViewById(R.id.google_login).performClick();
        // A cancelled Google chooser with no data must leave the Google button usable again.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(activity.findViewById(R.id.google_login).isEnabled());

        activity.findViewById(R.id.button_facebook_login).performClick();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("error", "Login failed"));
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Looks for the failure message anywhere in the window's text, and checks that the sign-in
        // screen stays open.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Authentication Failed"));
        assertTrue(!activity.isFinishing());
    }
}
