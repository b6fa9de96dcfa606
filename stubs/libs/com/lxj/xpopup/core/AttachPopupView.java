// Stand-in for XPopup's AttachPopupView (the library is not served): a popup shown next to the builder's atView, below it or above it (PopupPosition.Top).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void place(FrameLayout host, LayoutParams lp, LayoutParams implLp) {
        View at = popupInfo.atView;
        if (at == null) {
            super.place(host, lp, implLp);
            return;
        }
        int[] atPos = new int[2];
        int[] hostPos = new int[2];
        at.getLocationInWindow(atPos);
        host.getLocationInWindow(hostPos);
        int left = atPos[0] - hostPos[0];
        int top = atPos[1] - hostPos[1];
        implView.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(host.getWidth(), MeasureSpec.AT_MOST), 0, implLp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(host.getHeight(), MeasureSpec.AT_MOST), 0, implLp.height));
        int width = implView.getMeasuredWidth();
        int height = implView.getMeasuredHeight();
        // Lines up with the view's right edge when the view is on the right half, else its left edge.
        boolean rightHalf = left + at.getWidth() / 2 > host.getWidth() / 2;
        implLp.gravity = Gravity.TOP | Gravity.LEFT;
        implLp.leftMargin = Math.max(0, rightHalf ? left + at.getWidth() - width : left);
        implLp.topMargin = Math.max(0, popupInfo.popupPosition == PopupPosition.Top
                ? top - height - popupInfo.offsetY : top + at.getHeight() + popupInfo.offsetY);
    }
}
