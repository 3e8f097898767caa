/*
 * Base activity that wraps each subclass screen in a layout with an ad strip and runs banner,
 * interstitial and rewarded ads around the activity lifecycle. Calling setContentView(View) puts
 * the screen into the content frame, installs the wrapper layout, and starts loading all three ad
 * kinds. Banners and interstitials try Facebook first and fall back to AdMob through the load
 * callbacks. The canShowInterstitial flag is shared by the load, schedule, show and lifecycle
 * methods so that only one interstitial show is pending at a time.
 */
package com.open.hotspot.vpn.free.ad

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.open.hotspot.vpn.free.R
import com.open.hotspot.vpn.free.ad.config.AdConfig
import com.open.hotspot.vpn.free.ad.config.AdConfigFactory
import com.open.hotspot.vpn.free.ad.config.AdPage
import com.open.hotspot.vpn.free.util.DeviceUtils
import com.open.hotspot.vpn.free.util.IDProvider

import d.e_2

import d.i.b_2

import java.util.concurrent.TimeUnit

abstract class AdActivity : AppCompatActivity() {
    /**
     * Each scheduled interstitial show is added here, and onDestroy unsubscribes them all so no
     * show runs after the activity is gone.
     */
    private val disposables by lazy { b_2() }

    // Built anew on every call from the current country and region
    val adConfig: AdConfig
        get() = AdConfigFactory.create(
            DeviceUtils.getCountry(this),
            DeviceUtils.getRegion(this)
        )

    /**
     * Inflated without a parent, so it only appears on screen once setContentView installs it;
     * adContainer and contentFrame are looked up inside it.
     */
    private val rootLayout by lazy {
        layoutInflater.inflate(R.layout.activity_ad, null) as RelativeLayout
    }
    private val adContainer by lazy { rootLayout.findViewById<LinearLayout>(R.id.adLayout) }
    private val contentFrame by lazy { rootLayout.findViewById<FrameLayout>(R.id.contentFL) }
    /**
     * False while a show is scheduled or after onStop. For example, onStop sets it to false, so
     * onRestart sees false, sets it to true and starts a fresh interstitial load.
     */
    private var canShowInterstitial = true
    /**
     * Stays true from loadRewardedAd until that load's first callback runs, and showRewardedAd
     * treats it as not ready.
     */
    private var rewardLoading = false

    abstract val adRules: AdPage

    abstract val adMobInterstitialId: String

    abstract val facebookInterstitialId: String

    open val shouldShowInterstitial: Boolean
        get() = true

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * These are created on first access. onDestroy touches every one except adMobInterstitial, so
     * it may create an object only to destroy it.
     */
    private val adMobInterstitial by lazy { AdLoader.createAdMobInterstitial(this, adMobInterstitialId) }
    private val facebookInterstitial by lazy { AdLoader.createFacebookInterstitial(this, facebookInterstitialId) }
    private val adMobBanner by lazy { AdLoader.createAdMobBanner(this, IDProvider.adMobBanner()) }
    private val facebookBanner by lazy { AdLoader.createFacebookBanner(this, IDProvider.facebookBanner()) }
    private val rewardedAd by lazy { AdLoader.createRewardedAd(this) }

    /**
     * The screen must be in contentFrame before rootLayout becomes the content view. Ads load only
     * after that, so every call reloads them.
     */
    override fun setContentView(view: View) {
        contentFrame.removeAllViews()
        contentFrame.addView(view)
        super.setContentView(rootLayout)
        loadAds()
    }

    override fun onResume() {
        super.onResume()
        adMobBanner.a()
        rewardedAd.b(this)
    }

    override fun onPause() {
        super.onPause()
        adMobBanner.b()
        rewardedAd.a(this)
    }

    override fun onStop() {
        super.onStop()
        canShowInterstitial = false
    }

    override fun onRestart() {
        super.onRestart()
        if (!canShowInterstitial) {
            canShowInterstitial = true
            loadInterstitialAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.unsubscribe()
        facebookBanner.destroy()
        adMobBanner.c()
        rewardedAd.c(this)
        facebookInterstitial.destroy()
    }

    /**
     * Rewarded loads every time, while interstitial and banner loads depend on
     * shouldShowInterstitial and the ad config.
     */
    private fun loadAds() {
        loadRewardedAd()
        loadInterstitialIfEnabled()
        loadBannerIfEnabled()
    }

    private fun loadRewardedAd() {
        rewardLoading = true
        AdLoader.loadRewarded(
            rewardedAd,
            IDProvider.adMobRewardHome(),
            { rewardLoading = false },
            { },
            { }
        )
    }

    /**
     * Tries the Facebook interstitial first, then the AdMob one; reloads when neither is shown.
     */
    fun showInterstitial() {
        canShowInterstitial = true
        // adConfig builds a new config from country and region on every read.
        if (adConfig.isInterstitialEnabled(adRules)) {
            if (canShowInterstitial && AdLoader.tryShowInterstitial(facebookInterstitial)) {
                canShowInterstitial = false
            } else if (canShowInterstitial && AdLoader.tryShowInterstitial(adMobInterstitial)) {
                canShowInterstitial = false
            } else {
                // Neither interstitial was shown, so the flag is reset and the Facebook-then-AdMob
                // load chain restarts.
                canShowInterstitial = true
                loadInterstitialAd()
            }
        }
    }

    private fun loadInterstitialIfEnabled() {
        if (shouldShowInterstitial) {
            loadInterstitialAd()
        }
    }

    /**
     * The first callback schedules a Facebook show, and the second resets the flag and moves on to
     * AdMob.
     */
    private fun loadInterstitialAd() {
        AdLoader.loadInterstitial(
            facebookInterstitial,
            { scheduleInterstitialCheck() },
            {
                canShowInterstitial = true
                loadAdMobInterstitial()
            }
        )
    }

    private fun scheduleInterstitialCheck() {
        // The flag is cleared before scheduling, so a second success callback during the
        // two-second wait schedules nothing more.
        if (canShowInterstitial && adConfig.isInterstitialEnabled(adRules)) {
            canShowInterstitial = false
            disposables.a(
                e_2.a(2L, TimeUnit.SECONDS)
                    .b(d.g.a_2.c())
                    .a(d.a.b.a_2.a())
                    .a(
                        { onInterstitialTimer(it) },
                        { ignoreTimerError(it) }
                    )
            )
        }
    }

    private fun onInterstitialTimer(l: Long) {
        // If the Facebook interstitial can't be shown when the delay ends, an AdMob interstitial
        // is loaded instead, with the flag reset so it may schedule its own show.
        if (!AdLoader.tryShowInterstitial(facebookInterstitial)) {
            canShowInterstitial = true
            loadAdMobInterstitial()
        }
    }

    /**
     * Errors from the scheduled chain are dropped, leaving canShowInterstitial false.
     */
    private fun ignoreTimerError(t: Throwable) { }

    private fun loadAdMobInterstitial() {
        AdLoader.loadInterstitial(
            adMobInterstitial,
            { scheduleAdMobInterstitialShow() },
            { }
        )
    }

    /**
     * Uses the same guard as scheduleInterstitialCheck, but with AdMob there is no further
     * fallback.
     */
    private fun scheduleAdMobInterstitialShow() {
        if (canShowInterstitial && adConfig.isInterstitialEnabled(adRules)) {
            canShowInterstitial = false
            disposables.a(
                e_2.a(2L, TimeUnit.SECONDS)
                    .b(d.g.a_2.c())
                    .a(d.a.b.a_2.a())
                    .a(
                        { onAdMobTimer(it) },
                        { ignoreLoadError(it) }
                    )
            )
        }
    }

    /**
     * The result is ignored, so the flag stays false until showInterstitial, onRestart or a
     * Facebook load failure resets it.
     */
    private fun onAdMobTimer(l: Long) {
        AdLoader.tryShowInterstitial(adMobInterstitial)
    }

    private fun ignoreLoadError(t: Throwable) { }

    /**
     * Call this to show the rewarded ad; when it isn't ready a toast is shown and it is loaded again
     */
    fun showRewardedAd() {
        // Returns silently when the config turns rewarded ads off for adRules.
        if (!adConfig.isRewardedEnabled(adRules)) return

        // A load still in progress counts as not ready, so the toast appears and a new load starts
        // even while one is running.
        if (rewardLoading || !AdLoader.isRewardedReady(rewardedAd)) {
            // Show loading toast if ad is still loading
            Toast.makeText(this, getString(R.string.rewarded_ad_not_ready), Toast.LENGTH_SHORT).show()
            // Try to load again
            loadRewardedAd()
        }
    }

    private fun loadBannerIfEnabled() {
        if (adConfig.isBannerEnabled(adRules)) {
            loadFacebookBanner()
        }
    }

    /**
     * Both banners use the same adContainer, and the AdMob banner is requested only through the
     * second callback of the Facebook load.
     */
    private fun loadFacebookBanner() {
        AdLoader.loadBanner(
            facebookBanner,
            adContainer,
            { },
            { loadAdMobBanner() }
        )
    }

    private fun loadAdMobBanner() {
        AdLoader.loadBanner(
            adMobBanner,
            adContainer,
            { },
            { }
        )
    }

    /**
     * Only hits are cached, so a missing id is looked up again on each call. A cached view is
     * returned even if it has since been removed from the layout.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View?>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
