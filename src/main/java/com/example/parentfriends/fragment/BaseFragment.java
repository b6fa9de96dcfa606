/*
 * Base for the app's fragments: it inflates a content view once and reuses it when the view is
 * re-created, and turns resume, pause and visibility-hint changes into lazy-load and
 * visible/invisible hooks. onCreateView saves the inflater and container, then runs the subclass's
 * initView, which must call setContentView, and then initData. Visibility is acted on only while
 * resumed, so setUserVisibleHint, onResume and onPause together feed
 * handleOnVisibilityChangedToUser.
 */
package com.example.parentfriends.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private boolean isVisibleToUser; // 对用户是否可见
    protected View mContentView;
    /**
     * Set before onLazyLoadOnce runs, so that hook fires at most once per instance.
     */
    protected boolean mIsLoadedData = false;
    private LayoutInflater layoutInflater;
    private ViewGroup layoutContainer;
    /**
     * Static, so one throttle is shared by all fragments; it starts at 0, so the first check
     * passes.
     */
    private static long lastClickTime;//记录上次点击的时间
    private static final int MIN_CLICK_DELAY_TIME = 500;//最小的点击间隔，ms

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onResume the hint is only stored by the superclass; onResume reports the visible
        // case then.
        if (isResumed()) { // decide whether the fragment has called its onResume() method
            handleOnVisibilityChangedToUser(isVisibleToUser);
            this.isVisibleToUser = isVisibleToUser;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) { // decide whether the fragment is currently visible to the user.
            handleOnVisibilityChangedToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            handleOnVisibilityChangedToUser(false);
        }
    }

    private void handleOnVisibilityChangedToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // On the first visible transition the one-time load hook runs before onVisibleToUser.
            if (!mIsLoadedData) {
                mIsLoadedData = true;
                onLazyLoadOnce();
            }
            onVisibleToUser();
        } else {
            onInvisibleToUser();
        }
    }

    /**
     * when fragment visible to user and load data only once, it can be override
     */
    protected void onLazyLoadOnce() {
    }

    /**
     * when fragment visible to user, it can be override
     */
    protected void onVisibleToUser() {
    }

    /**
     * when fragment invisible to user, it can be override
     */
    protected void onInvisibleToUser() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        this.layoutContainer = container;
        // On re-creation the cached view is reused and initView/initData do not run again.
        if (mContentView == null) {
            initView(savedInstanceState);
            initData(savedInstanceState);
        } else {
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null)
                // 当前的Fragment添加到Activity界面中会进入生命周期方法onCreateView,
                // 如果再次切换会进入onDestroyView,如果再次回到当前Fragment又会进入onCreateView生命周期方法，
                // 这就导致重复创建View并且重复向FrameLayout中添加View，所以第一次创建过View后就要将它从它的父容器中移除掉。
                parent.removeView(mContentView);
        }
        return mContentView;
    }
    protected void setContentView(int layoutId) {
        // Needs the inflater and container saved in onCreateView, so call it from initView;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        mContentView = layoutInflater.inflate(layoutId, layoutContainer, false);
    }

    protected <VT extends View> VT findViewById(int id) {
        // Searches the cached content view, so it must follow setContentView; the result is cast
        // to the type the caller assigns it to.
        return mContentView.findViewById(id);
    }

    /**
     * 初始化控件
     * 务必将所有的id 申明  和 setContentView 放在本方法中，不然控件可能无法获取
     *
     * @param bundle
     */
    protected abstract void initView(Bundle bundle);

    /**
     * 初始化 数据
     *
     * @param bundle
     */
    protected abstract void initData(Bundle bundle);

    /**
     * 跳转Activity
     *
     * @param clazz
     */
    protected void readyGoActivity(Class<?> clazz) {
        readyGoActivity(clazz, null);
    }

    /**
     * 跳转Activity
     *
     * @param clazz
     * @param pBundle
     **/
    protected void readyGoActivity(Class<?> clazz, Bundle pBundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }
    /**
     * 判断点击是否有效，每次调用都会记录本次点击的时间
     *
     * @return true：距上次点击的间隔不小于最小的点击间隔
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        lastClickTime = currentTime;
        // True when at least 500 ms passed since the previous call; the time is stored even on a
        // rejected call. Example: calls at 1000, 1300 and 1700 ms give gaps of 300 and 400, both
        // false.
        return timeD >= MIN_CLICK_DELAY_TIME;
    }
}
