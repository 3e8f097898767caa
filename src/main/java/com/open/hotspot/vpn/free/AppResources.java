package com.open.hotspot.vpn.free;

import android.graphics.Typeface;

/**
 * Resources loaded once for the whole app.
 */
public final class AppResources {

    /**
     * The icon font IconTextView draws with (a copy of DejaVu Sans Mono).
     */
    public static final class CustomFont {
        public static final Typeface typeface = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/iconfont.ttf");
    }
}
