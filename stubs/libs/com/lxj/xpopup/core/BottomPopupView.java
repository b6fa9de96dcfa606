// Stand-in for XPopup's BottomPopupView (the library is not served): a popup shown along the bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void place(FrameLayout host, LayoutParams lp, LayoutParams implLp) {
        implLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }
}
