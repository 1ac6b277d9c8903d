/*
 * Keeps one shared list of the app's live activities, with the last entry as the top, and starts
 * activities by a short class name from that top activity. BaseActivity adds itself to the list in
 * onCreate, moves itself to the end in onResume and removes itself in onDestroy. The single
 * instance is created lazily. Its constructor reads the package name from AppHolder, so
 * packageName stays null if no application is registered when getInstance is first called.
 */
package app.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;

/**
 * 维护App的activity栈
 */
public class ActivityStack {
    /**
     * Ordered oldest to newest, so the last element is the activity counted as on top.
     */
    public final LinkedList<Activity> activities = new LinkedList<>();

    /**
     * BaseActivity.onResume reads this: while it is non-null, every resuming activity finishes
     * itself, and the field is cleared only when the marked activity itself resumes.
     */
    public Activity resumedActivity;
    /**
     * Prefix for class names that start with "."; null when AppHolder had no application at
     * construction.
     */
    public String packageName;

    public static ActivityStack instance;

    public ActivityStack() {
        if (AppHolder.getInstance().application != null) {
            this.packageName = AppHolder.getInstance().application.getPackageName();
        }
    }

    /**
     * Double-checked creation: only calls made while instance is still null take the lock.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前最上层的Activity
     */
    public Activity getTopActivity() {
        // peekLast returns null on an empty list, which sends startActivityByName down the
        // application-context path.
        return activities.peekLast();
    }

    /**
     * 以className的方式启动Activity
     *
     * @param className   以"."开头时会在前面加上主包名
     *                    末尾总会追加Activity后缀
     * @param intent      需要传递的参数
     * @param requestCode 请求码
     * @return 是否启动成功
     */
    public boolean startActivityByName(String className, Intent intent, int requestCode) {
        Activity topActivity = getTopActivity();
        if (intent == null) {
            intent = new Intent();
        }
        // A null or empty className leaves any component already set on the intent unchanged.
        if (className != null && !"".equals(className)) {
            if (topActivity != null) {
                Context appContext = topActivity.getApplicationContext();
                // Example: packageName "com.example.app" and className ".main.Home" give
                // "com.example.app.main.HomeActivity", while "Home" alone gives the class name
                // "HomeActivity".
                intent.setClassName(appContext.getPackageName(), (className.startsWith(".") ? packageName : "") + className + "Activity");
            } else {
                // Without a top activity, AppHolder's application must already be set, or this
                // call throws NullPointerException.
                intent.setClassName(AppHolder.getInstance().application.getPackageName(), (className.startsWith(".") ? packageName : "") + className + "Activity");
            }
        }
        try {
            if (topActivity != null) {
                topActivity.startActivityForResult(intent, requestCode);
            } else {
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-activity
                // context, and requestCode is not used on this path.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppHolder.getInstance().application.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
