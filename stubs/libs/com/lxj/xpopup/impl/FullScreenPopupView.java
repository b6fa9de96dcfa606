// Stand-in for XPopup's FullScreenPopupView (the library is not served): a popup filling the screen below offsetY.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void place(FrameLayout host, LayoutParams lp, LayoutParams implLp) {
        implLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        implLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        implLp.topMargin = popupInfo.offsetY;
    }
}
