// Stand-in for Facebook Audience Network: the native ad callbacks the app handles.
package com.facebook.ads;

public interface NativeAdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
