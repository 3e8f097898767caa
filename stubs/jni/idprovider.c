// Stand-in for the ad-ID native library "idprovider": every IDProvider function returns an empty string; it holds none of the app's values.
#include <jni.h>

#define EMPTY_ID(name) \
    JNIEXPORT jstring JNICALL Java_com_open_hotspot_vpn_free_util_IDProvider_##name(JNIEnv *env, jclass clazz) { \
        (void) clazz; \
        return (*env)->NewStringUTF(env, ""); \
    }

EMPTY_ID(adMobAppId)
EMPTY_ID(adMobBanner)
EMPTY_ID(adMobInterstitialDefault)
EMPTY_ID(adMobInterstitialHome)
EMPTY_ID(adMobInterstitialHelp)
EMPTY_ID(adMobInterstitialSetting)
EMPTY_ID(adMobNativeSetting)
EMPTY_ID(adMobNativeDisconnect)
EMPTY_ID(adMobNativeMyIp)
EMPTY_ID(adMobNativeHomeHolder)
EMPTY_ID(adMobRewardHome)
EMPTY_ID(adMobNativeCountryList)
EMPTY_ID(facebookBanner)
EMPTY_ID(facebookInterstitial)
EMPTY_ID(facebookNativeLarge)
EMPTY_ID(facebookNativeBanner)
EMPTY_ID(googleAnalytics)
EMPTY_ID(ipApiKey)
EMPTY_ID(rsaPriKey)
