/*
 * Stand-in for Google Play services' client (play-services-base; see Api): it keeps the sign-in
 * options it was built with. There is no service to connect to, so it never reports a failure.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private GoogleSignInOptions signInOptions;

    public GoogleSignInOptions getSignInOptions() {
        return signInOptions;
    }

    /**
     * The device forgets which account was chosen, so the next sign-in asks again.
     */
    public void clearDefaultAccountAndReconnect() {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static final class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            if (options instanceof GoogleSignInOptions) {
                client.signInOptions = (GoogleSignInOptions) options;
            }
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
