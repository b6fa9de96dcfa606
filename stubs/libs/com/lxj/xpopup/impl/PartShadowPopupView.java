// Stand-in for XPopup's PartShadowPopupView (the library is not served): a drop-down under the builder's atView; only the screen below that view is shaded and closes it on touch.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void place(FrameLayout host, LayoutParams lp, LayoutParams implLp) {
        implLp.gravity = Gravity.TOP;
        View at = popupInfo.atView;
        if (at != null) {
            int[] atPos = new int[2];
            int[] hostPos = new int[2];
            at.getLocationInWindow(atPos);
            host.getLocationInWindow(hostPos);
            lp.topMargin = atPos[1] - hostPos[1] + at.getHeight() + popupInfo.offsetY;
        }
    }
}
