package com.open.hotspot.vpn.free.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil
{
    public static void showToast(Context context, String content)
    {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);

        // Assumes the default toast view is a LinearLayout whose first child is the message
        // TextView. The size 21 is in sp.
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        TextView messageTextView = (TextView) linearLayout.getChildAt(0);
        messageTextView.setTextSize(21);

        // Centres the toast instead of using the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
