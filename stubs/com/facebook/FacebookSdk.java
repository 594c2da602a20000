/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). See LoginManager for the
 * login screen's result.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }
}
