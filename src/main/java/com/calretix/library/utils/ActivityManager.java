/*
 * Keeps one in-memory list of open Activity objects, so callers can finish every instance of one
 * class or every open page. addActivity removes entries that are already finishing before it
 * appends the new one. popOneActivity and finishAllActivity call finish() only on activities not
 * already finishing, then drop them from the list. The shared instance comes from
 * ExitApplication.getInstance().
 */
package com.calretix.library.utils;

import android.app.Activity;
import android.content.Context;

import com.calretix.talk.utils.ExitApplication;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 打开的页面栈，用于关闭某个页面或退出整个应用
 */
public class ActivityManager {

    /**
     * Shared with ExitApplication, which casts it: getInstance here creates an ExitApplication,
     * so the cast holds whichever is called first.
     */
    protected static ActivityManager mInstance;

    /**
     * Holds strong references until an entry is pruned, popped or cleared, and does not reject the
     * same Activity added twice.
     */
    private final List<Activity> activityList = new LinkedList<Activity>();

    protected ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return ExitApplication.getInstance();
    }

    /**
     * 加入一个页面，同时去掉已经结束的页面
     */
    public void addActivity(Activity activity) {
        // Removing through the iterator avoids a ConcurrentModificationException while pruning.
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activityList.add(activity);
    }

    /**
     * 关闭某个类的所有页面
     */
    public void popOneActivity(Class<?> cls) {
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Matches the exact class only, so subclasses of cls stay open.
            if (activity.getClass().equals(cls)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                it.remove();
            }
        }
    }

    /**
     * 关闭所有页面
     */
    public void finishAllActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop rather than inside it, because removing during a for-each loop
        // would throw ConcurrentModificationException.
        activityList.clear();
    }

    /**
     * 正常退出应用：关闭所有页面
     */
    public void exitAppByNormal(Context context) {
        finishAllActivity();
    }
}
