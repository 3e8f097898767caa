/*
 * Tools menu with three entries: a speed test, a public IP screen and an app filter screen, and
 * each click is logged to analytics first. The speed test is gated on AppPrefs.isProServer. Pro
 * users get the speed test URL in an external viewer, or in SpeedTestActivity when no viewer is
 * installed. Other users see an upgrade dialog. That dialog is one lazily created AlertDialog
 * reused across clicks, and its window is given a custom layout each time it is shown.
 */
package com.open.hotspot.vpn.free.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.support.v7.app.AlertDialog
import com.open.hotspot.vpn.free.App
import com.open.hotspot.vpn.free.R
import com.open.hotspot.vpn.free.ad.model.AdPage
import com.open.hotspot.vpn.free.util.AppPrefs
import com.open.hotspot.vpn.free.util.InputUtils
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ToolsActivity : BaseActivity() {

    override fun getPageTitle(): String = getString(R.string.tools) ?: ""

    override fun getPageType(): AdPage = AdPage.PAGE_SUB

    private val viewCache = mutableMapOf<Int, View>()
    private val upgradeDialog by lazy { AlertDialog.Builder(this).create() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools)

        (getViewById(R.id.speedLayout) as LinearLayout).setOnClickListener {
            (application as App).analytics.logEvent("event_tools_speed", Bundle())
            val context: Context = this
            if (AppPrefs.isProServer(context)) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vpntest.speedtestcustom.com"))

                // resolveActivity returns null when no installed app handles the view intent;
                // startActivity would then throw, so the in-app WebView screen is used instead.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                } else {
                    context.startActivity<SpeedTestActivity>()
                }
            } else {
                showUpgradeDialog()
            }
        }

        (getViewById(R.id.ipLayout) as LinearLayout).setOnClickListener {
            (application as App).analytics.logEvent("event_tools_ip", Bundle())
            startActivity<MyIPActivity>()
        }

        (getViewById(R.id.appsLayout) as LinearLayout).setOnClickListener {
            (application as App).analytics.logEvent("event_tools_apps", Bundle())
            startActivity<AppFilterActivity>()
        }
    }


    private fun showUpgradeDialog(){
        // The shared dialog may still be showing from an earlier click, so it is dismissed before
        // being set up again.
        if (upgradeDialog.isShowing) {
            upgradeDialog.dismiss()
        }
        upgradeDialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // show() runs before setContentView because showing an AlertDialog for the first time
            // installs its own content, which would replace a layout set earlier.
            upgradeDialog.show()
            InputUtils.applyFullScreenOverlay(window, upgradeDialog)
            val layoutParams = upgradeDialog.window?.attributes ?: return@let
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setContentView(R.layout.dialog_upgrade)
            window.findViewById<View>(R.id.laterTv).setOnClickListener {
                upgradeDialog.dismiss()
            }
            window.findViewById<View>(R.id.yesTv).setOnClickListener {
                upgradeDialog.dismiss()
                // The dialog is closed first, then GoogleServiceActivity is started for a result
                // with request code 0.
                startActivityForResult<GoogleServiceActivity>(0)
            }
        }
    }
    override fun getViewById(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }
}
