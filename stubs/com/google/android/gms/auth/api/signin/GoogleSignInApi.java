/*
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt here). The sign-in intent opens the
 * device's account chooser (ACTION_SIGN_IN); its result Intent carries the chosen account as the
 * extras account_id, account_name, account_email and account_photo, and no account when it was
 * cancelled. The account's ID token, made only when the client asked for one, is that result.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignInOptions requested;

    public Intent getSignInIntent(GoogleApiClient client) {
        requested = client.getSignInOptions();
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("account_id") == null) {
            return new GoogleSignInResult(null);
        }
        boolean idToken = requested != null && requested.idTokenRequested;
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("account_id"),
                idToken ? data.toUri(0) : null));
    }
}
