package com.garleto.favour_android.utils;

import com.garleto.favour_android.models.UserProfilePreferences;

public class AppUtils {
    /**
     * The signed-in user's profile, as built by the loading constructor of UserProfilePreferences
     * (so update and updateChild work on it). Null until it has loaded.
     */
    public static UserProfilePreferences CURRENT_USER_PREFERENCES;
}
