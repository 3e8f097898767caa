/*
 * Four update strings, each empty by default, so no-argument construction works.
 */
package com.open.hotspot.vpn.free.api.model

data class UpdateInfo(
    var updateVersion: String = "",
    var updateTitle: String = "",
    var updateContent: String = "",
    var forceUpdate : String = "" )
