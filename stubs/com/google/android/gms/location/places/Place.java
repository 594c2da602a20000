/*
 * Stand-in for Google Places autocomplete (see ui.PlaceAutocomplete): the place that was picked.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    CharSequence getAddress();

    CharSequence getPhoneNumber();

    LatLng getLatLng();
}
