/*
 * Loads one native ad into a container, trying the Facebook network first and falling back to
 * AdMob only when Facebook reports an error. Either path clears the container, inflates the
 * caller's layout into it, fills the headline, body and call-to-action views, and then calls
 * onLoadSuccess. onLoadFailed is called only when AdMob fails too, so a Facebook failure alone
 * never reaches the caller.
 */
package com.open.hotspot.vpn.free.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.open.hotspot.vpn.free.R

/** Fills a container with one native ad: Facebook first, AdMob when Facebook fails. */
object AdLoader {

    fun load(
        context: Context, fbNativePlacementId: String, adMobNativeId: String, container: ViewGroup,
        fbLayoutId: Int, adMobLayoutId: Int, onLoadSuccess: () -> Unit, onLoadFailed: () -> Unit
    ) {
        val fbAd = NativeAd(context, fbNativePlacementId)
        fbAd.setAdListener(object : NativeAdListener {
            override fun onAdLoaded(ad: Ad) {
                // The Facebook layout must hold TextViews with the ad_headline, ad_body and
                // ad_call_to_action ids, since bindTexts looks them up by these ids.
                bindTexts(show(container, fbLayoutId), fbAd.adHeadline, fbAd.adBodyText, fbAd.adCallToAction)
                onLoadSuccess()
            }

            override fun onError(ad: Ad, error: AdError) =
                loadAdMob(context, adMobNativeId, container, adMobLayoutId, onLoadSuccess, onLoadFailed)
        })
        // Loads asynchronously; the listener above decides which path runs.
        fbAd.loadAd()
    }

    private fun loadAdMob(
        context: Context, adMobNativeId: String, container: ViewGroup, layoutId: Int,
        onLoadSuccess: () -> Unit, onLoadFailed: () -> Unit
    ) {
        com.google.android.gms.ads.AdLoader.Builder(context, adMobNativeId)
            .forUnifiedNativeAd { ad ->
                val adView = show(container, layoutId) as UnifiedNativeAdView
                adView.headlineView = adView.findViewById(R.id.ad_headline)
                adView.bodyView = adView.findViewById(R.id.ad_body)
                adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
                adView.iconView = adView.findViewById(R.id.ad_app_icon)
                bindTexts(adView, ad.headline, ad.body, ad.callToAction)
                val icon = ad.icon
                // A missing icon is removed from the layout (GONE), unlike missing texts, which
                // only turn INVISIBLE.
                adView.iconView.visibility = if (icon == null) View.GONE else View.VISIBLE
                (adView.iconView as ImageView).setImageDrawable(icon?.drawable)
                // Called last, after the asset views are set and filled.
                adView.setNativeAd(ad)
                onLoadSuccess()
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) = onLoadFailed()
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /** Replaces the container's views with the inflated layout and returns that layout's root. */
    private fun show(container: ViewGroup, layoutId: Int): View {
        // Clearing first means each successful load leaves exactly one ad layout in the container.
        container.removeAllViews()
        // Inflated with the container as parent for its layout params but not attached, so the
        // addView below adds it exactly once.
        val view = LayoutInflater.from(container.context).inflate(layoutId, container, false)
        container.addView(view)
        return view
    }

    /** The headline is always set; a missing body or call to action is hidden, keeping its space. */
    private fun bindTexts(view: View, headline: String?, body: String?, callToAction: String?) {
        view.findViewById<TextView>(R.id.ad_headline).text = headline
        for ((id, text) in listOf(R.id.ad_body to body, R.id.ad_call_to_action to callToAction)) {
            val textView = view.findViewById<TextView>(id)
            textView.visibility = if (text == null) View.INVISIBLE else View.VISIBLE
            textView.text = text
        }
    }
}
