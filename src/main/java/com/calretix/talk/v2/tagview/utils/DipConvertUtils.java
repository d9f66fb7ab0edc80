package com.calretix.talk.v2.tagview.utils;

import android.content.Context;

public class DipConvertUtils {

    /**
     * dp to px at the screen's density, rounded.
     */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
