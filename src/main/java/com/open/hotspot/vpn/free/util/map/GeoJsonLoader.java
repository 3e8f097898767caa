/*
 * Parses a GeoJSON FeatureCollection asset and adds one mapsforge Polygon overlay per polygon to
 * the given layers, all with the same fill and border. load walks the features and passes each
 * polygon's ring array to addPolygon, which converts the outer ring into LatLong points; a
 * MultiPolygon adds one overlay per member polygon.
 */
package com.open.hotspot.vpn.free.util.map;

import android.content.Context;

import com.open.hotspot.vpn.free.util.AssetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.Layers;
import org.mapsforge.map.layer.overlay.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the country shapes of a GeoJSON asset (Polygon and MultiPolygon features) as filled
 * polygons on the map's layers.
 */
public class GeoJsonLoader {

    /**
     * ARGB colours shared by every polygon: the fill for the land, the stroke for the outline.
     */
    private static final int LAND = 0xFF2F4858;
    private static final int BORDER = 0xFF86BBD8;

    private final Context context;
    private final Layers layers;

    public GeoJsonLoader(Context context, Layers layers) {
        this.context = context;
        this.layers = layers;
    }

    public void load(String assetName) {
        try {
            JSONArray features = new JSONObject(AssetUtil.readAsset(assetName, context)).getJSONArray("features");
            for (int i = 0; i < features.length(); i++) {
                JSONObject geometry = features.getJSONObject(i).getJSONObject("geometry");
                JSONArray coordinates = geometry.getJSONArray("coordinates");
                // Other geometry types are skipped, but only if they still carry a coordinates
                // array, since it is read before the type check.
                if ("Polygon".equals(geometry.getString("type"))) {
                    addPolygon(coordinates);
                } else if ("MultiPolygon".equals(geometry.getString("type"))) {
                    // Each MultiPolygon entry is itself a ring array, shaped like a Polygon's
                    // coordinates.
                    for (int p = 0; p < coordinates.length(); p++) {
                        addPolygon(coordinates.getJSONArray(p));
                    }
                }
            }
        } catch (JSONException e) {
            // JSON errors become unchecked, and overlays added before the error stay on the
            // layers.
            throw new IllegalStateException("bad GeoJSON in " + assetName, e);
        }
    }

    /**
     * Draws the outer ring; GeoJSON positions are [longitude, latitude].
     */
    private void addPolygon(JSONArray rings) throws JSONException {
        Paint fill = AndroidGraphicFactory.INSTANCE.createPaint();
        fill.setColor(LAND);
        fill.setStyle(Style.FILL);
        Paint stroke = AndroidGraphicFactory.INSTANCE.createPaint();
        stroke.setColor(BORDER);
        stroke.setStrokeWidth(2);
        stroke.setStyle(Style.STROKE);
        Polygon polygon = new Polygon(fill, stroke, AndroidGraphicFactory.INSTANCE);
        List<LatLong> points = new ArrayList<>();
        JSONArray ring = rings.getJSONArray(0);
        for (int i = 0; i < ring.length(); i++) {
            JSONArray position = ring.getJSONArray(i);
            // Swaps the order: the position [12.5, 41.9] becomes LatLong(41.9, 12.5).
            points.add(new LatLong(position.getDouble(1), position.getDouble(0)));
        }
        polygon.addPoints(points);
        layers.add(polygon);
    }
}
