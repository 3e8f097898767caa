/*
 * Returns ad-unit, analytics and key strings from native code through JNI, holding none of them in
 * Kotlin; the native library must be loaded before the first call, or the JVM throws
 * UnsatisfiedLinkError.
 */
package com.open.hotspot.vpn.free.util

object IDProvider {

    @JvmStatic
    external fun adMobAppId(): String

    @JvmStatic
    external fun adMobBanner(): String

    @JvmStatic
    external fun adMobInterstitialDefault(): String

    @JvmStatic
    external fun adMobInterstitialHome(): String

    @JvmStatic
    external fun adMobInterstitialHelp(): String

    @JvmStatic
    external fun adMobInterstitialSetting(): String

    @JvmStatic
    external fun adMobNativeSetting(): String

    @JvmStatic
    external fun adMobNativeDisconnect(): String

    @JvmStatic
    external fun adMobNativeMyIp(): String

    @JvmStatic
    external fun adMobNativeHomeHolder(): String

    @JvmStatic
    external fun adMobRewardHome(): String

    @JvmStatic
    external fun adMobNativeCountryList(): String

    @JvmStatic
    external fun facebookBanner(): String

    @JvmStatic
    external fun facebookInterstitial(): String

    @JvmStatic
    external fun facebookNativeLarge(): String

    @JvmStatic
    external fun facebookNativeBanner(): String

    @JvmStatic
    external fun googleAnalytics(): String

    @JvmStatic
    external fun ipApiKey(): String

    @JvmStatic
    external fun rsaPriKey(): String

}
