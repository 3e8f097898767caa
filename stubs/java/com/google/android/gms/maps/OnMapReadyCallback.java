// Stand-in for Google Maps (com.google.android.gms.maps): called on the main looper once the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
