/*
 * Keeps a static stack of the activities passed to pushOneActivity. popOneActivity removes one by
 * equality and finishes it unless it is already finishing. finishAllActivity pops until the stack
 * is empty and finishes each activity not already finishing.
 */
package com.example.parentfriends.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开页面的栈
 */
public class ActivityTool {
    private static final Stack<Activity> activityStack = new Stack<>();

    public static void pushOneActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 出栈并关闭页面
     */
    public static void popOneActivity(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
