package com.open.hotspot.vpn.free.util.map;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.layer.overlay.Marker;

/**
 * A map marker that carries the object it stands for, so a tap can tell which one was hit.
 */
public class ServerMarker extends Marker {

    private final Object data;

    public ServerMarker(LatLong latLong, Bitmap bitmap, int horizontalOffset, int verticalOffset, Object data) {
        super(latLong, bitmap, horizontalOffset, verticalOffset);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
