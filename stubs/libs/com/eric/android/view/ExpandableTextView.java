// Stand-in for ExpandableTextView (the library is not served): a text shown in 3 lines, with a toggle under it; a tap on either expands or collapses it.
package com.eric.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 3;
    private final TextView content;
    private final TextView toggle;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        content.setTextSize(14);
        content.setTextColor(0xA6000000);
        // The layout's android:textSize and android:textColor apply to the text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        if (a.hasValue(0)) content.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
        if (a.hasValue(1)) content.setTextColor(a.getColorStateList(1));
        a.recycle();
        content.setEllipsize(TextUtils.TruncateAt.END);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggle = new TextView(context);
        toggle.setTextSize(13);
        toggle.setTextColor(0xFF456391);
        toggle.setGravity(Gravity.END);
        toggle.setVisibility(GONE);
        addView(toggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content.setOnClickListener(v -> setExpanded(!expanded));
        toggle.setOnClickListener(v -> setExpanded(!expanded));
        setExpanded(false);
    }

    public void setText(CharSequence text) {
        content.setText(text);
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        content.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggle.setText(expanded ? "收起" : "展开");
    }

    // The toggle is offered when the collapsed text is cut short, and always when expanded.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Layout layout = content.getLayout();
        boolean cut = layout != null && layout.getLineCount() > 0
                && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
        int visibility = expanded || cut ? VISIBLE : GONE;
        if (toggle.getVisibility() != visibility) {
            toggle.setVisibility(visibility);
        }
    }
}
