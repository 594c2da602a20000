/*
 * Stand-in for Google Places autocomplete (Google's picker screen and server; not rebuilt here).
 * The intent opens Google's picker (ACTION_PICK_PLACE) with the filter's country and type. With
 * RESULT_OK its result carries the picked place as the extras place_name, place_address,
 * place_phone, place_latitude and place_longitude (doubles); with RESULT_ERROR, a status_message.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = 2;

    public static Place getPlace(Context context, final Intent data) {
        return new Place() {
            @Override
            public CharSequence getName() {
                return data.getStringExtra("place_name");
            }

            @Override
            public CharSequence getAddress() {
                return data.getStringExtra("place_address");
            }

            @Override
            public CharSequence getPhoneNumber() {
                return data.getStringExtra("place_phone");
            }

            @Override
            public LatLng getLatLng() {
                return new LatLng(data.getDoubleExtra("place_latitude", 0), data.getDoubleExtra("place_longitude", 0));
            }
        };
    }

    /**
     * Always ERROR with the status_message extra in this stub, whereas Places returns the Status
     * carried in the result Intent.
     */
    public static Status getStatus(Context context, Intent data) {
        return new Status(CommonStatusCodes.ERROR, data.getStringExtra("status_message"));
    }

    public static class IntentBuilder {
        private final int mode;
        private AutocompleteFilter filter;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            this.filter = filter;
            return this;
        }

        /**
         * This stub never throws, while Places throws these exceptions when Google Play services
         * is missing or needs an update.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE).putExtra("mode", mode);
            if (filter != null) {
                intent.putExtra("country", filter.country).putExtra("type_filter", filter.typeFilter);
            }
            return intent;
        }
    }
}
