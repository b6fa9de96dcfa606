/*
 * Shared base for the app's screens: onCreate fixes the order of a light status bar, registration
 * with ActivityTool, the subclass's initView, the orientation lock and then the subclass's
 * initData, and onDestroy hands the activity back to ActivityTool. It also offers helpers that
 * start activities with optional extras, soft-keyboard helpers, and a touch hook that hides the
 * keyboard when a press lands outside the focused EditText. Clicks can be throttled by the static
 * isFastClick, which all screens share, or per listener by OnSingleClickListener.
 */
package com.example.parentfriends.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.example.parentfriends.base.ActivityTool;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so it holds whichever BaseActivity ran onCreate most recently, not necessarily the
     * one on screen.
     */
    public static Context context;
    /**
     * 获取Bundle
     */
    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    /**
     * 初始化资源文件
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected Bundle mSavedInstanceState;
    protected AppCompatActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this,true);
        mSavedInstanceState = savedInstanceState;
        mActivity = this;
        context = this;
        ActivityTool.pushOneActivity(this);
        // initView runs before the orientation check, so a subclass that calls
        // setAllowScreenRoate(true) inside initView gets an unlocked screen; initData runs last,
        // after the views exist.
        initView(mSavedInstanceState);

        if (!isAllowScreenRoate) {
            //设置不允许转屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            //设置允许转屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        initData();

    }

    //是否允许转屏
    private boolean isAllowScreenRoate = false;

    /**
     * 设置是否可以横竖屏切换
     */
    public void setAllowScreenRoate(boolean isRoated) {
        // The flag is read only in onCreate, so a change made after creation has no effect on the
        // current instance.
        isAllowScreenRoate = isRoated;
    }


    /**
     * 跳转页面
     *
     * @param clz 所跳转的目的Activity类
     */
    protected void readyGo(Class<?> clz) {
        readyGo(clz, null);
    }

    /**
     * 跳转页面
     *
     * @param clz    所跳转的目的Activity类
     * @param bundle 跳转所携带的信息
     */
    protected void readyGo(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 跳转页面
     *
     * @param clz         所跳转的目的Activity类
     * @param requestCode 请求码
     */
    protected void readyGoForResult(Class<?> clz, int requestCode) {
        Intent intent = new Intent(this, clz);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转页面
     *
     * @param clz         所跳转的目的Activity类
     * @param requestCode 请求码
     * @param bundle      跳转所携带的信息
     */
    protected void readyGoForResult(Class<?> clz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 携带数据的页面跳转并关闭当前页面
     *
     * @param clz    所跳转的目的Activity类
     * @param bundle 跳转所携带的信息
     */
    protected void readyGoThenKill(Class<?> clz, Bundle bundle) {
        readyGo(clz, bundle);
        // ActivityTool.popOneActivity is called right after the target is started; onDestroy calls
        // it again for the same activity when it is destroyed.
        ActivityTool.popOneActivity(this);
    }


    /**
     * 页面跳转并关闭当前页面
     *
     * @param clz 所跳转的目的Activity类
     */
    protected void readyGoThenKill(Class<?> clz) {
        readyGoThenKill(clz, null);
    }


    /**
     * 隐藏系统 输入法
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示输入法
     */
    public void showSoftInput() {
        // The always-visible soft input mode is set first, so it still applies when no view has
        // focus and the direct show call below is skipped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.showSoftInput(getCurrentFocus(), 0);
        }
    }



    public void showSoftKeyboard(final View v, Context mContext){
        if(v.requestFocus()){
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v,InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 关闭输入法键盘
     */
    public static void closeSoftKeybord(EditText edit,Context mContext){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(),0);
    }

    /**
     * 点击空白处隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press-down decides whether to hide the keyboard; the event then goes through
        // normal activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(getCurrentFocus(), ev)) {
                hideSoftInput();
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and reach onTouchEvent only if no view consumed
        // them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * bounds; any other focus, or none, returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive: with left 100, width 300, top 200 and height 50, a touch at
            // (150, 220) is inside and returns false, while (150, 250) or any x of exactly 100
            // counts as outside and returns true.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTool.popOneActivity(this);
    }

    //返回距上次点击是否已超过间隔时间
    private static long lastClickTime;

    /**
     * Returns true when at least 500 ms have passed since the previous call from any screen and
     * records the time either way, so taps every 300 ms keep returning false.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = (time - lastClickTime) >= MIN_CLICK_DELAY_TIME;
        lastClickTime = time;
        return flag;
    }
    private static final int MIN_CLICK_DELAY_TIME = 500;



    /**
     * Inner, non-static class, so it can only be created from a BaseActivity instance; every click
     * is forwarded to onMultiClick with no filtering.
     */
    public abstract class OnMultiClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onMultiClick(v);
        }

        public abstract void onMultiClick(View v);
    }

    /**
     * 过滤快速点击事件
     */
    public abstract class OnSingleClickListener implements View.OnClickListener {
        //用来记录上次点击的时间
        private long lastClickTime;
        //用来设置两次点击之间的间隔时间,单位为毫秒
        private static final int MIN_CLICK_DELAY_TIME = 1000;

        /**
         * The first click always passes because lastClickTime starts at zero; a rejected click
         * leaves lastClickTime unchanged, so the 1000 ms window counts from the last accepted
         * click.
         */
        @Override
        public void onClick(View v) {
            //获取当前时间
            long currentTime = System.currentTimeMillis();
            // 比较两次点击的间隔时间
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onSingleClick(v);
            }
        }

        public abstract void onSingleClick(View view);
    }


}
