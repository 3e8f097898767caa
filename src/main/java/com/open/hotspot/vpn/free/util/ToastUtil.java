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

        // Where the toast has a view of its own, it is a LinearLayout whose first child is the
        // message TextView; newer platforms give a text toast none. The size 21 is in sp.
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        if (linearLayout != null) {
            TextView messageTextView = (TextView) linearLayout.getChildAt(0);
            messageTextView.setTextSize(21);
        }

        // Centres the toast instead of using the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
