package com.garleto.favour_android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.garleto.favour_android.utils.AppUtils;
import com.google.firebase.auth.FirebaseAuth;

import ir.galbevel.android.advancedPermissionsHandler.PermissionHandlerActivity;

/**
 * Base of every screen: a progress dialog, the signed-in user's uid, and the login and logout
 * menu items (login shows only when signed out, logout only when signed in).
 */
public class BaseActivity extends PermissionHandlerActivity {

    private ProgressDialog progressDialog;

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Null when nobody is signed in.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser() == null ? null
                : FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_login).setVisible(getUid() == null);
        menu.findItem(R.id.action_logout).setVisible(getUid() != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_logout:
                FirebaseAuth.getInstance().signOut();
                AppUtils.CURRENT_USER_PREFERENCES = null;
                // fall through: after signing out the sign-in screen opens
            case R.id.action_login:
                startActivity(new Intent(this, SignInActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
