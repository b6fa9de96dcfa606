/*
 * Subclassed WebView that measures itself at its full content height instead of a viewport, so an
 * enclosing scrolling parent does all the scrolling.
 */
package com.example.parentfriends.plugin.sonic;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 文章页WebView：放在 NestedScrollView 中，高度随网页内容完整展开，由外层统一滚动
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 still fits in a MeasureSpec's size bits; with AT_MOST it lets the
        // view grow as tall as its content asks.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
