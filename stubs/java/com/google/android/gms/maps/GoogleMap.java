// Stand-in for Google Maps (com.google.android.gms.maps): keeps the markers and the camera that MapView draws.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final View view;
    private final List<MarkerOptions> markers = new ArrayList<>();
    LatLng target = new LatLng(0, 0);
    float zoom;

    GoogleMap(View view) {
        this.view = view;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    /** The markers on the map, in the order they were added. */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
