// Stand-in for EasyFloat 1.3.x (the library is not served): a floating view laid over the activity's content, kept by tag; an ALL_TIME float moves along to each activity that comes to the front.
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EasyFloat {
    private static final String DEFAULT_TAG = "default";
    private static final Map<String, Builder> FLOATS = new ConcurrentHashMap<>();
    private static Application followed;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static boolean appFloatIsShow(String tag) {
        return FLOATS.containsKey(tag == null ? DEFAULT_TAG : tag);
    }

    public static void dismissAppFloat(String tag) {
        Builder floatView = FLOATS.remove(tag == null ? DEFAULT_TAG : tag);
        if (floatView != null) {
            runOnMain(floatView::remove);
        }
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    // Moves ALL_TIME floats to the activity in front; drops a float whose activity is gone.
    private static void follow(Application app) {
        if (followed == app) {
            return;
        }
        followed = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                for (Builder f : FLOATS.values()) {
                    if (f.layout != null && f.showPattern == ShowPattern.ALL_TIME) f.attach(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (Builder f : FLOATS.values()) {
                    if (f.host == activity && f.showPattern == ShowPattern.CURRENT_ACTIVITY) dismissAppFloat(f.tag);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        private int layoutId;
        private OnInvokeView invokeView;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private String tag = DEFAULT_TAG;
        private boolean dragEnable = true;
        private int gravity = Gravity.START | Gravity.TOP;
        private OnFloatCallbacks callbacks;
        private FloatLayout layout;
        private View content;
        private Activity host;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag == null ? DEFAULT_TAG : tag;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * Every float here is a child of an activity's content view and needs no permission;
         * EasyFloat shows floats of the other show patterns in a system window, which needs the
         * overlay permission.
         */
        public void show() {
            if (FLOATS.putIfAbsent(tag, this) != null) {
                if (callbacks != null) callbacks.createdResult(false, "a float tagged " + tag + " is already shown", null);
                return;
            }
            runOnMain(this::create);
        }

        private void create() {
            if (FLOATS.get(tag) != this) {
                return;
            }
            layout = new FloatLayout(activity, this);
            content = LayoutInflater.from(activity).inflate(layoutId, layout, false);
            layout.addView(content);
            if (invokeView != null) invokeView.invoke(content);
            attach(activity);
            follow(activity.getApplication());
            if (callbacks != null) {
                callbacks.createdResult(true, null, content);
                callbacks.show(content);
            }
        }

        private void attach(Activity target) {
            ViewGroup parent = target.findViewById(android.R.id.content);
            if (parent == null || layout.getParent() == parent) {
                return;
            }
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            parent.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            host = target;
        }

        private void remove() {
            if (layout == null) {
                return;
            }
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            layout = null;
            host = null;
            if (callbacks != null) callbacks.dismiss();
        }
    }

    // Holds the float's layout; a touch that moves past the slop drags it instead of reaching its children.
    private static class FloatLayout extends FrameLayout {
        private final Builder owner;
        private final int slop;
        private float downX;
        private float downY;
        private float startX;
        private float startY;
        private boolean dragging;

        FloatLayout(Context context, Builder owner) {
            super(context);
            this.owner = owner;
            this.slop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (owner.callbacks != null) owner.callbacks.touchEvent(owner.content, event);
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (!owner.dragEnable) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                dragging = false;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                dragging = Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!owner.dragEnable) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onInterceptTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    setTranslationX(startX + event.getRawX() - downX);
                    setTranslationY(startY + event.getRawY() - downY);
                    dragging = true;
                    if (owner.callbacks != null) owner.callbacks.drag(owner.content, event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        settle();
                        if (owner.callbacks != null) owner.callbacks.dragEnd(owner.content);
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
            return true;
        }

        // Keeps the float inside its parent and, for RESULT_HORIZONTAL, against the nearer side.
        private void settle() {
            View parent = (View) getParent();
            if (parent == null) {
                return;
            }
            float top = Math.max(0, Math.min(parent.getHeight() - getHeight(), getTop() + getTranslationY()));
            setTranslationY(top - getTop());
            float left = Math.max(0, Math.min(parent.getWidth() - getWidth(), getLeft() + getTranslationX()));
            // Any side pattern other than RESULT_HORIZONTAL only keeps the float inside its parent
            // here, and the snap is instant; EasyFloat also snaps or limits the float for its
            // other patterns, such as RESULT_LEFT.
            if (owner.sidePattern == SidePattern.RESULT_HORIZONTAL) {
                left = left + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
            }
            setTranslationX(left - getLeft());
        }
    }
}
