package com.garleto.favour_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

public class SignInTest extends AppTestBase {

    @Test
    public void googleAccountSignsInSavesTheUserAndOpensMainUntilLogout() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        activity.findViewById(R.id.google_login).performClick();
        ShadowActivity screen = shadowOf(activity);
        Intent chooser = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(chooser, Activity.RESULT_OK, account("ann", "Ann Lee"));
        idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) read("users/" + uid);
        assertEquals("Ann Lee", user.get("username"));
        assertEquals("ann@example.com", user.get("email"));
        assertTrue(((String) user.get("login_date")).matches("\\d{4}/\\d{1,2}/\\d{1,2}"));
        assertEquals(MainActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedOrCancelledLoginsSignNobodyIn() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ShadowActivity screen = shadowOf(activity);

        activity.findViewById(R.id.google_login).performClick();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(activity.findViewById(R.id.google_login).isEnabled());

        activity.findViewById(R.id.button_facebook_login).performClick();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("error", "Login failed"));
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Authentication Failed"));
        assertTrue(!activity.isFinishing());
    }
}
