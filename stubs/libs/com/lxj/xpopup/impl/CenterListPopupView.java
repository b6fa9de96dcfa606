// Stand-in for XPopup's CenterListPopupView (the library is not served): a titled list in the middle of the screen; a tap on a row reports it and closes the popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends CenterPopupView {
    private CharSequence title;
    private String[] data;
    private int[] icons;
    private int checkedPosition = -1;
    private OnSelectListener selectListener;

    public CenterListPopupView(@NonNull Context context) {
        super(context);
    }

    public CenterListPopupView setStringData(CharSequence title, String[] data, int[] icons) {
        this.title = title;
        this.data = data;
        this.icons = icons;
        return this;
    }

    public CenterListPopupView setCheckedPosition(int position) {
        this.checkedPosition = position;
        return this;
    }

    public CenterListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected View createImplView() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, dp(8), 0, dp(8));
        if (!TextUtils.isEmpty(title)) {
            TextView head = new TextView(getContext());
            head.setText(title);
            head.setTextSize(17);
            head.setTextColor(Color.BLACK);
            head.setGravity(Gravity.CENTER);
            head.setPadding(dp(16), dp(12), dp(16), dp(12));
            list.addView(head);
        }
        for (int i = 0; data != null && i < data.length; i++) {
            final int position = i;
            TextView row = new TextView(getContext());
            // The checked row gets a trailing ✓ and an orange-red text colour in this stub, while
            // XPopup marks it with a check mark tinted in its primary colour.
            row.setText(position == checkedPosition ? data[i] + "  ✓" : data[i]);
            row.setTextSize(15);
            row.setTextColor(position == checkedPosition ? 0xFFEF4F31 : 0xDE000000);
            row.setPadding(dp(20), dp(12), dp(20), dp(12));
            if (icons != null && i < icons.length) {
                row.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
                row.setCompoundDrawablePadding(dp(10));
            }
            row.setOnClickListener(v -> {
                if (selectListener != null) selectListener.onSelect(position, data[position]);
                dismiss();
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        scroll.setBackground(bg);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        scroll.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }
}
