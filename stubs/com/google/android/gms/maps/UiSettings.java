/*
 * Stand-in for Google Maps (see SupportMapFragment).
 */
package com.google.android.gms.maps;

public class UiSettings {
    /**
     * The placeholder map has no controls to show or hide.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
