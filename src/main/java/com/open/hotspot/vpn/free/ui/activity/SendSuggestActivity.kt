/*
 * Collects a user suggestion and hands it to a mail app as a new message, with no ads on this
 * page. The send button builds a mailto intent whose body is the typed text followed by a block of
 * device details from buildDeviceInfo. It then opens a chooser and closes the activity.
 */
package com.open.hotspot.vpn.free.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.open.hotspot.vpn.free.R
import com.open.hotspot.vpn.free.ad.model.AdPage
import com.open.hotspot.vpn.free.ui.view.IconTextView
import com.open.hotspot.vpn.free.util.InputUtils

import java.util.Locale
import java.util.TimeZone

class SendSuggestActivity : BaseActivity() {
    override fun isAdShown(): Boolean = false
    override fun getPageType(): AdPage = AdPage.PAGE_SUB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_suggest)
        InputUtils.configure(findViewById(R.id.suggestEt))
        findViewById<IconTextView>(R.id.backItv).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.sendTv).setOnClickListener {
            sendEmail()
        }
    }

    private fun sendEmail() {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@support.example")).apply {
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vpn_suggest))
            // The eight newlines leave seven blank lines between the user's text and the device
            // block.
            putExtra(
                Intent.EXTRA_TEXT,
                "${findViewById<EditText>(R.id.suggestEt).text}\n\n\n\n\n\n\n\n${buildDeviceInfo()}"
            )
        }
        // finish runs right after the chooser starts, so the page closes whether or not a message
        // is sent; the typed text has already been copied into the intent.
        startActivity(Intent.createChooser(intent, getString(R.string.select_mail)))
        finish()
    }

    /**
     * Builds a signature line, a dashed rule, then one key: value line per detail. The language
     * line joins language and country, for example en_US.
     */
    private fun buildDeviceInfo(): String = buildString {
        append(resources.getString(R.string.about_contact_sign) + "\n")
        append("--------------------------")
        appendLine()
        append("country: ${Locale.getDefault().country}")
        appendLine()
        append("app_name: ${resources.getString(R.string.app_name)}")
        appendLine()
        append("app_version: 1.4.3")
        appendLine()
        append("sys_version: Android ${Build.VERSION.RELEASE}")
        appendLine()
        append("dev_model: ${Build.MANUFACTURER} ${Build.MODEL}")
        appendLine()
        append("sys_language: ${Locale.getDefault().language}_${Locale.getDefault().country}")
        appendLine()
        // Uses the short name of the default time zone without daylight saving, for example
        // GMT+08:00.
        append("time_zone: ${TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)}")
        appendLine()
    }
}
