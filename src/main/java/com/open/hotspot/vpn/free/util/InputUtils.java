package com.open.hotspot.vpn.free.util;

import android.app.Dialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;

public class InputUtils {

    /**
     * A text field for a message of several lines: it starts at the top and takes the focus.
     */
    public static void configure(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.requestFocus();
    }

    /**
     * Removes the inset around a shown dialog's window, so a layout set on the window afterwards
     * can span the whole width.
     */
    public static void applyFullScreenOverlay(Window window, Dialog dialog) {
        window.getDecorView().setPadding(0, 0, 0, 0);
    }
}
