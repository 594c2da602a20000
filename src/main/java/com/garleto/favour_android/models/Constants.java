/*
 * Holds fixed option labels for choice lists and the string keys for saved preferences.
 */
package com.garleto.favour_android.models;

public class Constants {

    public static String[] _lastActive = {
            "Today",
            "Last 3 days",
            "This Week",
            "This Month",
            "More than 1 month",
            "More than 3 months"
    };

    public static String[] _gender = {
            "Male",
            "Female",
            "Any"
    };
    /**
     * A new profile's notification options take the first two entries, in UserProfilePreferences.
     */
    public static String[] _notification_options = {
            "Whenever someone post/ask a new favour_android that matches my addOrFilter criteria",
            "Whenever someone accepts my offer for their favours",
            "Whenever someone writes a post on my favour_android",
            "Whenever someone clicks “I'll help” on my favour_android"
    };
    public static String[] _options = {
            "Yes",
            "No"
    };
    /**
     * Both keys hold the same text, so either one reads and writes the same saved entry.
     */
    public static String _sharedprefString = "FILTER_OPTIONS";
    public static String _filterOptionsString = "FILTER_OPTIONS";
    public static String _datepickerdialog = "DATE_PICKER_DIALOG";
}
