package com.open.hotspot.vpn.free.ad.manager

import com.open.hotspot.vpn.free.ad.model.AdPage
import com.open.hotspot.vpn.free.ui.activity.BaseActivity

/**
 * Decides whether a screen loads its native ad: only where the screen shows ads and the user is
 * not ad-free (pro, rewarded today, or rated this week).
 */
class AdManager(private val activity: BaseActivity) {

    fun isEnabled(page: AdPage): Boolean = activity.isAdShown() && !activity.isAdFree()
}
