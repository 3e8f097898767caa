package com.open.hotspot.vpn.free;

import android.graphics.Typeface;

/**
 * Resource ids under the names the Kotlin screens use.
 */
public final class AppResources {

    public static final class ViewIds {
        public static final int connectSwitch = R.id.connectSwitch;
        public static final int batteryLayout = R.id.batteryLayout;
        public static final int protocolLayout = R.id.protocolLayout;
        public static final int protocol0Ll = R.id.protocol0Ll;
        public static final int protocol1Ll = R.id.protocol1Ll;
        public static final int protocol2Ll = R.id.protocol2Ll;
        public static final int protocol0CheckedIv = R.id.protocol0CheckedIv;
        public static final int protocol0UncheckedIv = R.id.protocol0UncheckedIv;
        public static final int protocol1CheckedIv = R.id.protocol1CheckedIv;
        public static final int protocol1UncheckedIv = R.id.protocol1UncheckedIv;
        public static final int protocol2CheckedIv = R.id.protocol2CheckedIv;
        public static final int protocol2UncheckedIv = R.id.protocol2UncheckedIv;
        public static final int adFl = R.id.adFl;
        // the screens from another version
        public static final int speedLayout = R.id.speedLayout;
        public static final int ipLayout = R.id.ipLayout;
        public static final int appsLayout = R.id.appsLayout;
        public static final int backText = R.id.backText;
        public static final int adButton = R.id.adButton;
        public static final int refreshButton = R.id.refreshButton;
        public static final int webView = R.id.webView;
        public static final int progressBar = R.id.progressBar;
        public static final int errorLayout = R.id.errorLayout;
        public static final int suggestEt = R.id.suggestEt;
        public static final int backItv = R.id.backItv;
        public static final int sendTv = R.id.sendTv;
        public static final int viewPager = R.id.viewPager;
        public static final int subscribeTv = R.id.subscribeTv;
        public static final int pointLayout = R.id.pointLayout;
        public static final int firstPointView = R.id.firstPointView;
        public static final int secondPointView = R.id.secondPointView;
        public static final int mapView = R.id.mapView;
        public static final int ipTv = R.id.ipTv;
        public static final int locationTv = R.id.locationTv;
        public static final int latLngTv = R.id.latLngTv;
        public static final int callingCodeTv = R.id.callingCodeTv;
        public static final int timeZoneTv = R.id.timeZoneTv;
        public static final int currentTimeTv = R.id.currentTimeTv;
        public static final int infoLl = R.id.infoLl;
    }

    public static final class StyleableIds {
        public static final int[] GradientProgressView = R.styleable.GradientProgressView;
    }

    /**
     * The icon font IconTextView draws with (a copy of DejaVu Sans Mono).
     */
    public static final class CustomFont {
        public static final Typeface typeface = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/iconfont.ttf");
    }
}
