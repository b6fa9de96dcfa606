/*
 * Shows a drawn clear icon as the right compound drawable while the field is focused and not
 * empty, and clears the text when a touch on the icon is released. updateClearIcon runs from the
 * constructor and on every focus or text change. It swaps only the right drawable and keeps the
 * other three. onTouchEvent checks that the right drawable is the icon before treating a touch as
 * a hit on it.
 */
package com.example.parentfriends.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除按钮，点击清空
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon is an 18 dp square, 54 px at density 3; the cast truncates.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        mClearDrawable = new ClearDrawable();
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    /**
     * 有焦点且有内容时显示清除按钮
     */
    private void updateClearIcon() {
        // Guards against calls that arrive before the constructor has assigned mClearDrawable.
        if (mClearDrawable == null) return;
        boolean visible = isFocused() && getText() != null && getText().length() > 0;
        Drawable[] ds = getCompoundDrawables();
        Drawable right = visible ? mClearDrawable : null;
        // Reassigns drawables only when the right one actually changes, rather than on every
        // keystroke.
        if (ds[2] != right) {
            setCompoundDrawables(ds[0], ds[1], right, ds[3]);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right == mClearDrawable && right != null) {
            // The hit band spans the icon's width inward from the right padding edge, at any
            // height. With width 600, right padding 30 and a 54 px icon, it covers x from 516 to
            // 570.
            int left = getWidth() - getPaddingRight() - right.getBounds().width();
            boolean onIcon = event.getX() >= left && event.getX() <= getWidth() - getPaddingRight();
            if (onIcon) {
                // DOWN and MOVE on the icon are consumed without reaching the normal text
                // handling; only the UP clears.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 清除按钮：灰色圆底白色叉
     */
    private static class ClearDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // The radius is half the shorter side. Cross arms reach 40% of it from the centre and
            // the stroke is 18% wide. For a 54 px square, r is 27, the arms span ±10.8 px and the
            // stroke is about 4.9 px.
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFC4C4C4);
            canvas.drawCircle(cx, cy, r, paint);
            float d = r * 0.4f;
            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(r * 0.18f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because the corners outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
