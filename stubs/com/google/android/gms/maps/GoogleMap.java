/*
 * Stand-in for Google Maps (see SupportMapFragment): keeps the markers and the camera target, and
 * writes them on the placeholder.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;
    TextView placeholder;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    /**
     * In this stub the update is only recorded and written on the placeholder, with no animation,
     * unlike Google Maps.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    void show() {
        if (placeholder == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Map");
        for (Marker marker : markers) {
            text.append("\nMarker: ").append(marker);
        }
        if (camera != null) {
            text.append("\nCamera: ").append(camera);
        }
        placeholder.setText(text);
    }
}
