package com.garleto.favour_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garleto.favour_android.models.Filter;
import com.garleto.favour_android.utils.AppUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import com.garleto.favour_android.models.Post;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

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
                .putExtra("account_email", id + "@example.com").putExtra("account_photo", "");
    }

    /** Signs in as the account, as SignInActivity's Google path does, and returns its uid. */
    static String signIn(String id, String name) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account(id, name).toUri(0), null));
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of a list, after laying the list out as the screen would. */
    static View row(View list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return ((ViewGroup) list).getChildAt(i);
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

    /** Opens the filter from the main screen, keeps only the Pet care category and applies it. */
    static FilterActivity applyPetCareFilter(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        idle();
        filter.findViewById(R.id.lst_favor_category).performClick();
        AlertDialog categories = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(categories).clickOnItem(4);
        categories.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        filter.findViewById(R.id.btn_apply_changes).performClick();
        return filter;
    }

    /** What the database holds at the path, read as the app reads it. */
    static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    /** Writes an open post as NewPostActivity's savePost does, and returns its key. */
    static String writePost(String uid, String author, String description, String category, String region) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        String key = root.child("posts").push().getKey();
        Map<String, Object> values = new Post(uid, author, description, category, "Singapore", "Singapore", region,
                "20", "No", "01 Jan 2027", "01 Feb 2027", "10:00", "Home", "Open", "SGD", "").toMap();
        Map<String, Object> updates = new HashMap<>();
        updates.put("/posts/" + key, values);
        updates.put("/user-posts/" + uid + "/" + key, values);
        root.updateChildren(updates);
        return key;
    }
}
