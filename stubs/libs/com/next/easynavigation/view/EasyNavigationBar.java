// Stand-in for EasyNavigation's EasyNavigationBar (the library is not served): a content area for the fragments above a row of tabs (icon and title); a tap on a tab shows its fragment and gives it the user-visible hint, as a pager does, taking it from the one it hides.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    private String[] titleItems = new String[0];
    private int[] normalIconItems;
    private int[] selectIconItems;
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private float navigationHeight = 60;
    private float iconSize = 22;
    private int tabTextSize = 12;
    private int tabTextTop = 2;
    private int normalTextColor = 0xFF666666;
    private int selectTextColor = 0xFF333333;
    private OnTabLoadListener onTabLoadListener;
    private OnTabClickListener onTabClickListener;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> texts = new ArrayList<>();
    private int selected = -1;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /** Height of the tab row, in dp. */
    public EasyNavigationBar navigationHeight(int navigationHeight) {
        this.navigationHeight = navigationHeight;
        return this;
    }

    /** Size of the tab icons, in dp. */
    public EasyNavigationBar iconSize(float iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    /** Size of the tab titles, in sp. */
    public EasyNavigationBar tabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
        return this;
    }

    /** Space between a tab's icon and its title, in dp. */
    public EasyNavigationBar tabTextTop(int tabTextTop) {
        this.tabTextTop = tabTextTop;
        return this;
    }

    public EasyNavigationBar normalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public EasyNavigationBar selectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    public EasyNavigationBar setOnTabLoadListener(OnTabLoadListener onTabLoadListener) {
        this.onTabLoadListener = onTabLoadListener;
        return this;
    }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
        return this;
    }

    /** Lays out the content area and the tabs, adds the fragments and shows the first. */
    public void build() {
        removeAllViews();
        icons.clear();
        texts.clear();
        selected = -1;

        FrameLayout content = new FrameLayout(getContext());
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        View line = new View(getContext());
        line.setBackgroundColor(0xFFE5E5E5);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        LinearLayout tabs = new LinearLayout(getContext());
        tabs.setBackgroundColor(Color.WHITE);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, dp(navigationHeight)));

        for (int i = 0; i < titleItems.length; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(dp(iconSize), dp(iconSize)));
            TextView text = new TextView(getContext());
            text.setText(titleItems[i]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.topMargin = dp(tabTextTop);
            tab.addView(text, textParams);
            tab.setOnClickListener(v -> onTabClick(v, position));
            tabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            icons.add(icon);
            texts.add(text);
        }

        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < titleItems.length && i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);
                fragment.setUserVisibleHint(i == 0);
                transaction.add(content.getId(), fragment);
                if (i != 0) transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        if (titleItems.length > 0) {
            mark(0);
        }
        if (onTabLoadListener != null) {
            onTabLoadListener.onTabLoadCompleteEvent();
        }
    }

    private void onTabClick(View view, int position) {
        if (position == selected) {
            if (onTabClickListener != null) onTabClickListener.onTabReSelectEvent(view, position);
            return;
        }
        if (onTabClickListener != null && onTabClickListener.onTabSelectEvent(view, position)) {
            return;
        }
        if (fragmentManager != null && position < fragmentList.size()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (selected >= 0 && selected < fragmentList.size()) {
                transaction.hide(fragmentList.get(selected));
                fragmentList.get(selected).setUserVisibleHint(false);
            }
            transaction.show(fragmentList.get(position));
            fragmentList.get(position).setUserVisibleHint(true);
            transaction.commitAllowingStateLoss();
        }
        mark(position);
    }

    private void mark(int position) {
        selected = position;
        for (int i = 0; i < icons.size(); i++) {
            int[] iconItems = i == position ? selectIconItems : normalIconItems;
            if (iconItems != null && i < iconItems.length) icons.get(i).setImageResource(iconItems[i]);
            texts.get(i).setTextColor(i == position ? selectTextColor : normalTextColor);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnTabLoadListener {
        void onTabLoadCompleteEvent();
    }

    public interface OnTabClickListener {
        /** A tab other than the current one was tapped; true keeps the current tab. */
        boolean onTabSelectEvent(View view, int position);

        /** The current tab was tapped again; true means the bar does nothing more with it. */
        boolean onTabReSelectEvent(View view, int position);
    }
}
