// Stand-in for Google Maps (com.google.android.gms.maps): no map tiles; a plain surface with each marker as a dot and its title.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFAAD3DF);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /**
     * Lifecycle calls are ignored, though the real view needs them forwarded.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** The map is handed over on the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** Markers are placed around the camera target, 256 * 2^zoom pixels to 360 degrees. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Latitude is scaled linearly like longitude, not by the Mercator projection the real map
        // uses.
        double scale = 256 * Math.pow(2, map.zoom) / 360;
        for (MarkerOptions marker : map.getMarkers()) {
            float x = (float) (getWidth() / 2 + (marker.getPosition().longitude - map.target.longitude) * scale);
            float y = (float) (getHeight() / 2 - (marker.getPosition().latitude - map.target.latitude) * scale);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, paint.getTextSize() / 2, paint);
            if (marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), x + paint.getTextSize(), y + paint.getTextSize() / 3, paint);
            }
        }
    }
}
