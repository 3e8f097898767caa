/*
 * Renders a string in upper case into a bitmap just wide enough for it, with about 25 extra pixels
 * of height below the text.
 */
package com.open.hotspot.vpn.free.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TextBitmapUtil {
    /**
     * One paint, reused and reconfigured on every call.
     */
    private static Paint textPaint = new Paint();

    public static Bitmap createTextBitmap(String text, float size, int color) {

        Bitmap bitmap;
        text = text.toUpperCase();

        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.LEFT);

        float baseline = -textPaint.ascent(); // ascent() is negative
        int width = (int) (textPaint.measureText(text) + 0.5f); // round
        // Line height from ascent to descent plus 25.5, truncated; an ascent of -30 and a descent
        // of 8 make the bitmap 63 px high.
        int height = (int) (baseline + textPaint.descent()+25.5f);

        // Empty text measures 0 wide, and Bitmap.createBitmap rejects a width of 0 with an
        // IllegalArgumentException.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawn at x 0 with the baseline one ascent down, so the glyph tops sit at the bitmap's
        // top edge.
        canvas.drawText(text, 0, baseline, textPaint);

        return bitmap;

    }
}
