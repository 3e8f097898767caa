/*
 * Shows a web-based speed test in a WebView with back, ad and refresh buttons; isAdShown returns
 * false, so this page does not show ads on its own. loadWebPage configures the WebView and
 * installs two callbacks before loading the page: a chrome client reveals the page at full
 * progress, and a view client switches to an error layout when the device is offline. The
 * errorShown flag is shared between these callbacks. The WebView is paused and resumed with the
 * activity and is destroyed in onDestroy.
 */
package com.open.hotspot.vpn.free.ui.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.open.hotspot.vpn.free.R
import com.open.hotspot.vpn.free.ad.model.AdPage
import org.jetbrains.anko.startActivity

class SpeedTestActivity : BaseActivity() {

    override fun getPageType(): AdPage = AdPage.PAGE_SUB

    override fun isAdShown(): Boolean = false

    // Set once the page failed to load, so a late progress update does not show the web view again
    private var errorShown = false

    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speed_test_web)
        (getViewById(R.id.backText) as TextView).setOnClickListener {
            finish()
        }
        (getViewById(R.id.adButton) as ImageView).setOnClickListener {
            logger.info("Show Ad")
            showInterstitial()
        }
        (getViewById(R.id.refreshButton) as ImageView).setOnClickListener {
            // Refresh opens LoaderActivity with extra_refresh set to true rather than reloading
            // this page.
            startActivity<LoaderActivity>("extra_refresh" to true)
        }
        loadWebPage()
    }

    override fun onResume() {
        super.onResume()
        (getViewById(R.id.webView) as WebView).onResume()
        (getViewById(R.id.webView) as WebView).resumeTimers()
    }

    /**
     * pauseTimers and resumeTimers act on every WebView in the process, not only this one, so they
     * are paired with the activity's own pause and resume.
     */
    override fun onPause() {
        super.onPause()
        (getViewById(R.id.webView) as WebView).onPause()
        (getViewById(R.id.webView) as WebView).pauseTimers()
    }

    override fun onDestroy() {
        // The WebView is removed from its parent before destroy() so the view hierarchy no longer
        // holds a destroyed WebView.
        val parent = (getViewById(R.id.webView) as WebView).parent as ViewGroup?
        parent?.removeView(getViewById(R.id.webView) as WebView)
        (getViewById(R.id.webView) as WebView).destroy()
        super.onDestroy()
    }


    private fun loadWebPage() {
        (getViewById(R.id.webView) as WebView).settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            pluginState = WebSettings.PluginState.ON
            domStorageEnabled = true
            // LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached
            // responses.
            cacheMode = WebSettings.LOAD_NO_CACHE

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                databaseEnabled = true
            }

            // mixedContentMode exists only from Lollipop (API 21); compatibility mode lets an
            // HTTPS page load some plain HTTP content.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            allowFileAccess = false
            setLoadWithOverviewMode(true)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

        (getViewById(R.id.webView) as WebView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress 100 means the load finished; the errorShown check keeps the error
                // layout in front when a failed load still reaches 100.
                if (newProgress == 100 && !errorShown) {
                    (getViewById(R.id.webView) as WebView).visibility = View.VISIBLE
                    (getViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE
                    (getViewById(R.id.errorLayout) as LinearLayout).visibility = View.GONE
                    (getViewById(R.id.webView) as WebView).requestFocus()
                }
                super.onProgressChanged(view, newProgress)
            }
        }

        (getViewById(R.id.webView) as WebView).webViewClient = object : WebViewClient() {
            // The older callback is delivered before API 23 and the request-based one below from
            // API 23 on, so both check for the disconnected error; other errors leave the current
            // view as it is.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                if (description?.contains("ERR_INTERNET_DISCONNECTED") == true) {
                    showErrorView()
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                if (error?.description?.contains("ERR_INTERNET_DISCONNECTED") == true) {
                    showErrorView()
                }
            }
        }

        (getViewById(R.id.webView) as WebView).loadUrl("https://vpntest.speedtestcustom.com")
    }

    private fun showErrorView() {
        errorShown = true
        (getViewById(R.id.webView) as WebView).visibility = View.GONE
        (getViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE
        (getViewById(R.id.errorLayout) as LinearLayout).visibility = View.VISIBLE
    }

    override fun getViewById(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }
}
