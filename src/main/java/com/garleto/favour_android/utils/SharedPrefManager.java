package com.garleto.favour_android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.garleto.favour_android.models.Constants;
import com.garleto.favour_android.models.Filter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the saved filter in SharedPreferences, serialized under Constants._sharedprefString.
 */
public class SharedPrefManager {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Constants._sharedprefString, Context.MODE_PRIVATE);
    }

    public static void setFilter(Context context, Filter filter) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(filter);
            out.close();
            preferences(context).edit()
                    .putString(Constants._sharedprefString, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT))
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved filter, or the shared Filter.getInstance() when none is saved or it cannot be read.
     */
    public static Filter getFilter(Context context) {
        String saved = preferences(context).getString(Constants._sharedprefString, null);
        if (saved != null) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
                return (Filter) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Filter.getInstance();
    }

    public static boolean shouldApplyFilter(Context context) {
        return preferences(context).contains(Constants._sharedprefString);
    }
}
