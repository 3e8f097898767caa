package com.open.hotspot.vpn.free;

/**
 * Styleable arrays under the names the custom views use.
 */
public final class StyleableAttrs {

    public static final class CircleBarStyleable {
        public static final int[] CircleBar = R.styleable.CircleBar;
    }
}
