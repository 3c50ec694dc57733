package com.lorrarel.www.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示Toast提示
 */
public class ToastUtil {

    public static void showMsg_By_ID(Context context, int resId, int duration) {
        // duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG, which are passed through unchanged.
        Toast.makeText(context, resId, duration).show();
    }

    /**
     * msg may be null (e.g. a status text from a web page); it is shown as an empty toast.
     */
    public static void showMsg_By_String(Context context, String msg, int duration) {
        Toast.makeText(context, msg == null ? "" : msg, duration).show();
    }
}
