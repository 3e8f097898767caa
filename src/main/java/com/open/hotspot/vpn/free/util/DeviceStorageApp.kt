package com.open.hotspot.vpn.free.util

import android.app.Application
import android.content.Context

/**
 * Files and preferences opened through this context remain readable before the user first unlocks
 * the device.
 */
class DeviceStorageApp(context: Context) : Application() {

    init {
        // Attaches the device protected storage context of the given
        // context as this application's base context.
        attachBaseContext(context.createDeviceProtectedStorageContext())
    }

    // Returns this instance so that callers keep using the
    // device protected storage context.
    override fun getApplicationContext(): Context = this
}
