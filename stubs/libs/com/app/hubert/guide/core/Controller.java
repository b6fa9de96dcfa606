// Stand-in for NewbieGuide's Controller (the library is not served): lays the guide's pages one after another over the whole window, once per label.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private static final String PREFS = "NewbieGuide";
    private final Builder builder;
    private final FrameLayout overlay;
    private int current = -1;

    Controller(Builder builder) {
        this.builder = builder;
        overlay = new FrameLayout(builder.activity);
        overlay.setBackgroundColor(0xB2000000);
        overlay.setClickable(true);
    }

    /** Shows the first page, unless a guide with this label was shown before. */
    public void show() {
        SharedPreferences prefs = builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (builder.label != null && prefs.getBoolean(builder.label, false)) {
            return;
        }
        if (builder.label != null) {
            prefs.edit().putBoolean(builder.label, true).apply();
        }
        ((ViewGroup) builder.activity.getWindow().getDecorView()).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onShowed(this);
        showPage(0);
    }

    public void showPage(int position) {
        if (position < 0 || position >= builder.guidePages.size()) {
            remove();
            return;
        }
        current = position;
        GuidePage page = builder.guidePages.get(position);
        overlay.removeAllViews();
        // Each page here is only its inflated layout on a dimmed background, with nothing in the
        // window cut out or highlighted, unlike the library, which draws highlight areas around
        // chosen views.
        View view = LayoutInflater.from(builder.activity).inflate(page.layoutResId, overlay, false);
        overlay.addView(view);
        for (int id : page.clickToDismissIds) {
            View target = view.findViewById(id);
            if (target != null) target.setOnClickListener(v -> showPage(current + 1));
        }
        overlay.setOnClickListener(page.everywhereCancelable ? v -> showPage(current + 1) : null);
        overlay.setClickable(true);
        if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(view, this);
    }

    public void remove() {
        if (overlay.getParent() == null) {
            return;
        }
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onRemoved(this);
    }
}
