// Stand-in for XPopup's BasePopupView (the library is not served): a FrameLayout laid over the current activity's content, holding the popup's own layout.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePopupView extends FrameLayout {
    private static final List<BasePopupView> SHOWING = new ArrayList<>();

    public PopupInfo popupInfo = new PopupInfo();
    /** The popup's own view: its layout, inflated into this FrameLayout. */
    protected View implView;
    private FrameLayout host;
    private boolean created;
    private boolean showing;
    private OnBackPressedCallback backCallback;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected View createImplView() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /**
     * Places this backdrop in the host (lp) and the popup's view in this backdrop (implLp);
     * centred by default.
     */
    protected void place(FrameLayout host, LayoutParams lp, LayoutParams implLp) {
        implLp.gravity = Gravity.CENTER;
        implView.setTranslationY(popupInfo.offsetY);
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::show);
            return this;
        }
        Activity activity = findActivity(getContext());
        if (showing || activity == null || activity.isFinishing()) {
            return this;
        }
        host = activity.findViewById(android.R.id.content);
        if (!created) {
            implView = createImplView();
            implView.setClickable(true);
            addView(implView);
        }
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        place(host, lp, (LayoutParams) implView.getLayoutParams());
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        host.addView(this, lp);
        showing = true;
        SHOWING.add(this);
        if (!created) {
            created = true;
            onCreate();
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onCreated(this);
        }
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeShow(this);
        requestFocus();
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    onBackKey();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        // Both onShow hooks run straight away here, while XPopup calls them only after its show
        // animation ends.
        onShow();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(this);
        if (popupInfo.autoOpenSoftInput) {
            EditText edit = findEditText(implView);
            if (edit != null) {
                edit.requestFocus();
                inputMethodManager().showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        return this;
    }

    public void dismiss() {
        dismissWith(null);
    }

    /**
     * The popup is taken off the screen at once, so onDismiss, the callback and after all run
     * before this returns; XPopup first plays its dismiss animation and runs them afterwards.
     */
    public void dismissWith(Runnable after) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> dismissWith(after));
            return;
        }
        if (!showing) {
            return;
        }
        showing = false;
        SHOWING.remove(this);
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeDismiss(this);
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        host.removeView(this);
        onDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            implView = null;
            created = false;
        }
        if (!SHOWING.isEmpty()) {
            SHOWING.get(SHOWING.size() - 1).requestFocus();
        }
        if (after != null) {
            after.run();
        }
    }

    private void onBackKey() {
        if (popupInfo.dismissOnBackPressed) {
            dismiss();
        }
    }

    // A touch that no child of the popup takes lands on the backdrop: outside the popup.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (popupInfo.dismissOnTouchOutside) {
            dismiss();
        }
        return true;
    }

    // The back key reaches the focused popup before the activity sees it.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackKey();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText edit = findEditText(group.getChildAt(i));
                if (edit != null) return edit;
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
