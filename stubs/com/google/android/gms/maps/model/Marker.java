/*
 * Stand-in for Google Maps (see SupportMapFragment): a pin on the map.
 */
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return (title == null ? "" : title + " ") + "at " + position;
    }
}
