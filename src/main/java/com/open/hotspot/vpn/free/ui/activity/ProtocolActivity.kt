/*
 * Lets the user pick one of three protocol options, numbered 0, 1 and 2, and stores the choice
 * through DeviceUtils. Each option row has a checked and an unchecked image. onCreate marks the
 * stored option, and each row's click handler shows the checked image for its own row, shows the
 * unchecked image for the other two, then saves the row's number. When the ad manager enables this
 * page type, a native ad is loaded into adFl.
 */
package com.open.hotspot.vpn.free.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.open.hotspot.vpn.free.R
import com.open.hotspot.vpn.free.ad.AdLoader
import com.open.hotspot.vpn.free.ad.model.AdPage
import com.open.hotspot.vpn.free.util.DeviceUtils
import com.open.hotspot.vpn.free.util.IDProvider

class ProtocolActivity : BaseActivity() {
    override fun getPageTitle(): String = getString(R.string.setting_protocol) ?: ""
    override fun getPageType(): AdPage = AdPage.PAGE_SETTING
    override fun getInterstitialAdId(): String = IDProvider.adMobInterstitialSetting()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)
        // Only values 1 and 2 have their own branch, and 0 or any other stored value marks row 0.
        // Example: a stored 7 shows row 0 as checked, but the stored value stays 7 until a row is
        // tapped.
        when (DeviceUtils.getProtocol(this)) {
            // These branches only flip the pair for the stored row; the other pairs keep whatever
            // visibility the layout gives them.
            1 -> {
                findViewById<ImageView>(R.id.protocol1UncheckedIv).visibility = View.GONE
                findViewById<ImageView>(R.id.protocol1CheckedIv).visibility = View.VISIBLE
            }

            2 -> {
                findViewById<ImageView>(R.id.protocol2UncheckedIv).visibility = View.GONE
                findViewById<ImageView>(R.id.protocol2CheckedIv).visibility = View.VISIBLE
            }

            else -> {
                findViewById<ImageView>(R.id.protocol0UncheckedIv).visibility = View.GONE
                findViewById<ImageView>(R.id.protocol0CheckedIv).visibility = View.VISIBLE
            }
        }
        // Every click handler sets all six images, so whatever was shown before, exactly one
        // checked image ends up visible, and it matches the number saved.
        findViewById<LinearLayout>(R.id.protocol0Ll).setOnClickListener {
            findViewById<ImageView>(R.id.protocol0UncheckedIv).visibility = View.GONE
            findViewById<ImageView>(R.id.protocol0CheckedIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.protocol1UncheckedIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.protocol1CheckedIv).visibility = View.GONE
            findViewById<ImageView>(R.id.protocol2UncheckedIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.protocol2CheckedIv).visibility = View.GONE
            DeviceUtils.setProtocol(this@ProtocolActivity, 0)
        }

        findViewById<LinearLayout>(R.id.protocol1Ll).setOnClickListener {
            findViewById<ImageView>(R.id.protocol0UncheckedIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.protocol0CheckedIv).visibility = View.GONE
            findViewById<ImageView>(R.id.protocol1UncheckedIv).visibility = View.GONE
            findViewById<ImageView>(R.id.protocol1CheckedIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.protocol2UncheckedIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.protocol2CheckedIv).visibility = View.GONE
            DeviceUtils.setProtocol(this@ProtocolActivity, 1)
        }

        findViewById<LinearLayout>(R.id.protocol2Ll).setOnClickListener {
            findViewById<ImageView>(R.id.protocol0UncheckedIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.protocol0CheckedIv).visibility = View.GONE
            findViewById<ImageView>(R.id.protocol1UncheckedIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.protocol1CheckedIv).visibility = View.GONE
            findViewById<ImageView>(R.id.protocol2UncheckedIv).visibility = View.GONE
            findViewById<ImageView>(R.id.protocol2CheckedIv).visibility = View.VISIBLE
            DeviceUtils.setProtocol(this@ProtocolActivity, 2)
        }

        if (adManager().isEnabled(pageType)) {
            loadAd()
        }
    }

    /**
     * The last callback calls loadAd again, so each time AdLoader invokes it a new load starts
     * into the same container with the same ids and layouts.
     */
    private fun loadAd() {
       AdLoader.load(
            this,
            IDProvider.facebookNativeLarge(),
            IDProvider.adMobNativeMyIp(),
            findViewById(R.id.adFl),
            R.layout.ad_facebook_setting,
            R.layout.ad_unified_setting,
            {},
        ) {
            loadAd()
        }
    }
}
