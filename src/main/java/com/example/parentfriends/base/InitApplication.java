/*
 * Sets up the utility, database and download libraries when the application starts, installs a
 * default load-more footer for SmartRefreshLayout, and tracks whether any activity is in the
 * foreground. The public static isRunInBackground flag follows a count of resumed activities kept
 * in lifecycle callbacks. It starts as true and becomes false on the first resume.
 */
package com.example.parentfriends.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.FileDownloader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

import org.litepal.LitePal;

/**
 * 应用入口：初始化各组件，记录应用是否在后台
 */
public class InitApplication extends Application {
    public static boolean isRunInBackground = true;
    private int resumedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        LitePal.initialize(this);
        FileDownloader.setup(this);
        // The lists load more when pulled up past a footer, and the refresh kernel brings none; the
        // footer must take the no-more-data state (finishLoadMoreWithNoMoreData), or the kernel throws.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new RefreshFooterWrapper(new View(context)) {
            @Override
            public boolean setNoMoreData(boolean noMoreData) {
                // Reports success without keeping any state.
                return true;
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedCount++;
                isRunInBackground = false;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedCount--;
                // When one activity replaces another, the old one pauses before the new one
                // resumes, so the flag is briefly true between the two calls.
                isRunInBackground = resumedCount == 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
