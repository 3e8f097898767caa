/*
 * Shows a list in a RecyclerView backed by a lazily created AppFilterAdapter, whose loading is
 * started on a background thread from onCreate. The progress view stays visible until the
 * adapter's load callback runs, which then hides it and reveals the list.
 */
package com.open.hotspot.vpn.free.ui.activity

import android.os.Bundle
import android.view.View
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.open.hotspot.vpn.free.R
import com.open.hotspot.vpn.free.ad.model.AdPage
import com.open.hotspot.vpn.free.ui.adapter.AppFilterAdapter
import org.jetbrains.anko.doAsync

class AppFilterActivity : BaseActivity() {

    val adapter by lazy { AppFilterAdapter(this) }

    /**
     * These getters look up the view on every access instead of caching it, so they only work
     * after setContentView.
     */
    private val recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
    private val progressView get() = findViewById<View>(R.id.progressView)

    override fun getPageTitle() = getString(R.string.app_filter) ?: ""

    override fun getPageType(): AdPage {
        return AdPage.PAGE_SETTING
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_filter)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Loading starts only after the adapter is attached, so the callback can swap the progress
        // view for a populated list.
        doAsync {
            adapter.load(this@AppFilterActivity) {
                progressView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
        }
    }
}
