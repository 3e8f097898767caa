package com.open.hotspot.vpn.free.ad.model

/**
 * The kinds of screen the ad rules tell apart.
 */
enum class AdPage {
    PAGE_SETTING,
    PAGE_HELP,
    PAGE_SUB,
    PAGE_WELCOME
}
