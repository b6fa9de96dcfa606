/*
 * Converts between dp, sp and pixels using the system display metrics, and measures a view's
 * natural height.
 */
package com.example.parentfriends.utils;

import android.content.res.Resources;
import android.view.View;

/**
 * 尺寸换算
 */
public class SizeUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5, giving 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(int sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 测量控件，返回其高度
     */
    public static int getMeasuredHeight(View view) {
        // UNSPECIFIED in both directions gives the wrap-content height with no width limit, so
        // wrapping text reports the height of a single line.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
