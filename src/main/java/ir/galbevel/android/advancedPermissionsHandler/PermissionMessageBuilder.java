/*
 * Builds user-facing text that names Android runtime permissions. getPermissionName maps a
 * Manifest.permission constant to a localized string resource, and joinPermissionNames
 * concatenates those names. buildAlertMessage and buildToastMessage place the joined list between
 * a prefix and a suffix string resource. No state is kept between calls, and every string is read
 * from the Context passed in.
 */
package ir.galbevel.android.advancedPermissionsHandler;

import android.Manifest;
import android.content.Context;

class PermissionMessageBuilder {
    /**
     * Every name, including the first, is preceded by a space and an Arabic comma. For CAMERA then
     * RECORD_AUDIO the result is " ،" + camera name + " ،" + audio name. An empty array yields the
     * empty string.
     */
    public static String joinPermissionNames(String[] permissions, Context context) {
        String names = "";
        for (String permission : permissions) {
            // A permission that getPermissionName does not recognize still adds the separator,
            // followed by an empty name.
            names += " ،" + getPermissionName(permission, context);
        }
        return names;
    }

    /**
     * Compares the permission against each constant in turn with equals, and the first match
     * selects the resource. A permission outside this chain returns the empty string instead of
     * failing. A null permission throws NullPointerException at the first equals.
     */
    public static String getPermissionName(String permission, Context context) {
        String name = "";
        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            name = context.getString(R.string.READ_EXTERNAL_STORAGE);
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            name = context.getString(R.string.WRITE_EXTERNAL_STORAGE);
        } else if (permission.equals(Manifest.permission.SEND_SMS)) {
            name = context.getString(R.string.SEND_SMS);
        } else if (permission.equals(Manifest.permission.RECEIVE_SMS)) {
            name = context.getString(R.string.RECEIVE_SMS);
        } else if (permission.equals(Manifest.permission.READ_SMS)) {
            name = context.getString(R.string.READ_SMS);
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            name = context.getString(R.string.CAMERA);
        } else if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            name = context.getString(R.string.READ_CONTACTS);
        } else if (permission.equals(Manifest.permission.READ_CALENDAR)) {
            name = context.getString(R.string.READ_CALENDAR);
        } else if (permission.equals(Manifest.permission.WRITE_CALENDAR)) {
            name = context.getString(R.string.WRITE_CALENDAR);
        } else if (permission.equals(Manifest.permission.WRITE_CONTACTS)) {
            name = context.getString(R.string.WRITE_CONTACTS);
        } else if (permission.equals(Manifest.permission.GET_ACCOUNTS)) {
            name = context.getString(R.string.GET_ACCOUNTS);
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            name = context.getString(R.string.ACCESS_FINE_LOCATION);
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            name = context.getString(R.string.ACCESS_COARSE_LOCATION);
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            name = context.getString(R.string.RECORD_AUDIO);
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            name = context.getString(R.string.READ_PHONE_STATE);
        } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
            name = context.getString(R.string.CALL_PHONE);
        } else if (permission.equals(Manifest.permission.READ_CALL_LOG)) {
            name = context.getString(R.string.READ_CALL_LOG);
        } else if (permission.equals(Manifest.permission.WRITE_CALL_LOG)) {
            name = context.getString(R.string.WRITE_CALL_LOG);
        } else if (permission.equals(Manifest.permission.ADD_VOICEMAIL)) {
            name = context.getString(R.string.ADD_VOICEMAIL);
        } else if (permission.equals(Manifest.permission.USE_SIP)) {
            name = context.getString(R.string.USE_SIP);
        } else if (permission.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            name = context.getString(R.string.PROCESS_OUTGOING_CALLS);
        } else if (permission.equals(Manifest.permission.BODY_SENSORS)) {
            name = context.getString(R.string.BODY_SENSORS);
        } else if (permission.equals(Manifest.permission.RECEIVE_WAP_PUSH)) {
            name = context.getString(R.string.RECEIVE_WAP_PUSH);
        } else if (permission.equals(Manifest.permission.RECEIVE_MMS)) {
            name = context.getString(R.string.RECEIVE_MMS);
        }
        return name;
    }

    /**
     * The message is the prefix, a space, the joined list, a space and the suffix. Because the
     * joined list already begins with its own space, two spaces come before the first comma. With
     * an empty array the message is the prefix, two spaces and the suffix.
     */
    static String buildAlertMessage(String[] permissions, Context context) {
        String pre = context.getResources().getString(R.string.alert_pre);
        String post = context.getResources().getString(R.string.alert_post);
        return pre + " " + joinPermissionNames(permissions, context) + " " + post;
    }

    /**
     * Same layout as buildAlertMessage, but with the toast prefix and suffix resources.
     */
    static String buildToastMessage(String[] permissions, Context context) {
        String pre = context.getResources().getString(R.string.toast_pre);
        String post = context.getResources().getString(R.string.toast_post);
        return pre + " " + joinPermissionNames(permissions, context) + " " + post;
    }
}
