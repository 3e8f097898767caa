/*
 * Settings screen with three entries: an auto-connect checkbox backed by DeviceUtils, a row that
 * opens the system battery settings through BatteryUtils, and a row that opens ProtocolActivity.
 * Each interaction is logged to the App analytics. onCreate injects dependencies, inflates the
 * layout and wires the views. When the ad manager enables ads for this page type, it also loads a
 * native ad that is requested again after every failure. Views are looked up through a
 * per-activity cache.
 */
package com.open.hotspot.vpn.free.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.open.hotspot.vpn.free.App
import com.open.hotspot.vpn.free.R
import com.open.hotspot.vpn.free.ad.AdLoader
import com.open.hotspot.vpn.free.ad.model.AdPage
import com.open.hotspot.vpn.free.component.ActivityComponentImpl
import com.open.hotspot.vpn.free.util.BatteryUtils
import com.open.hotspot.vpn.free.util.DeviceUtils
import com.open.hotspot.vpn.free.util.IDProvider
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {

    override fun getPageTitle(): String = getString(R.string.settings) ?: ""

    override fun getIconResId(): Int = R.drawable.icon_setting

    override fun getPageType(): AdPage = AdPage.PAGE_SETTING

    override fun getInterstitialAdId(): String = IDProvider.adMobInterstitialSetting()

    /**
     * Caches views by id after the first successful findViewById; ids that resolve to null are not
     * stored and are looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityComponentImpl.builder().appComponent(getApp().appComponent).build().injectSetting(this)
        setContentView(R.layout.activity_preference)
        (getViewById(R.id.connectSwitch) as CheckBox).apply {
            // The stored value is applied before the listener is attached, so this initial
            // assignment is neither logged nor written back.
            isChecked = DeviceUtils.isAutoConnectEnabled(this@SettingActivity)
        }

        (getViewById(R.id.connectSwitch) as CheckBox).apply {
            setOnCheckedChangeListener { buttonView, isChecked ->
                (application as App).analytics.logEvent("event_settings_connect", Bundle())
                // Ensure it's only triggered by user interaction
                if (buttonView.isPressed) {
                    DeviceUtils.setAutoConnectEnabled(this@SettingActivity, isChecked)
                }
            }
        }
        (getViewById(R.id.batteryLayout) as LinearLayout).setOnClickListener {
            (application as App).analytics.logEvent("event_settings_battery", Bundle())
            BatteryUtils.openBatterySettings(this@SettingActivity)
        }
        (getViewById(R.id.protocolLayout) as LinearLayout).setOnClickListener {
            startActivity<ProtocolActivity>()
            (application as App).analytics.logEvent("event_settings_protocol", Bundle())
        }
        if (adManager().isEnabled(pageType)) {
            loadNativeAd()
        }
    }

    private fun loadNativeAd() {
        // onLoadFailed calls this method again with identical arguments, so a failed load is
        // retried immediately.
        AdLoader.load(
            context = this@SettingActivity,
            fbNativePlacementId = IDProvider.facebookNativeLarge(),
            adMobNativeId = IDProvider.adMobNativeSetting(),
            container = findViewById(R.id.framlayout_setting),
            fbLayoutId = R.layout.ad_facebook_setting,
            adMobLayoutId = R.layout.ad_unified_setting,
            onLoadSuccess = { },
            onLoadFailed = { loadNativeAd() }
        )
    }

    override fun getViewById(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

}
