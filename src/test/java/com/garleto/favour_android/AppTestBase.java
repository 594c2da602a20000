package com.garleto.favour_android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garleto.favour_android.models.Filter;
import com.garleto.favour_android.utils.AppUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Each test starts with the seeded database, nobody signed in, no saved filter and no loaded
 * profile, as a fresh install does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        clearStatic(FirebaseDatabase.class, "instance");
        clearStatic(Filter.class, "instance");
        FirebaseAuth.getInstance().signOut();
        AppUtils.CURRENT_USER_PREFERENCES = null;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The account result a Google or Facebook screen returns. */
    static Intent account(String id, String name) {
        return new Intent().putExtra("account_id", id).putExtra("account_name", name)
                .putExtra("account_email", id + "@example.com").putExtra("account_photo", "file:/nonexistent/" + id + ".png");
    }

    /** Signs in as the account, as SignInActivity's Google path does, and returns its uid. */
    static String signIn(String id, String name) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account(id, name).toUri(0), null));
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every TextView showing under the view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static Object context() {
        return RuntimeEnvironment.getApplication();
    }
}
