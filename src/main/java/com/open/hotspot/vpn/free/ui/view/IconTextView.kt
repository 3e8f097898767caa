/*
 * Forces one typeface from AppResources.CustomFont onto every IconTextView, whatever a layout or
 * caller requests.
 */
package com.open.hotspot.vpn.free.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.support.v7.widget.AppCompatTextView
import com.open.hotspot.vpn.free.AppResources

class IconTextView @kotlin.jvm.JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attributeSet, defStyleAttr) {
    override fun getTypeface(): Typeface {
        return AppResources.CustomFont.typeface
    }

    /**
     * The argument is ignored, so calls such as setTypeface(Typeface.BOLD) still apply the custom
     * font.
     */
    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(AppResources.CustomFont.typeface)
    }
}
