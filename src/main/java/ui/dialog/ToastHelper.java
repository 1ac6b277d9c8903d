/*
 * Shows a short custom-layout toast on the top activity, keeping at most one at a time through a
 * lazily created shared instance that cancels the previous toast. Calls from other threads are
 * reposted to the activity's UI thread. A delayed runnable clears the stored toast 2000 ms after
 * the most recent show.
 */
package ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.base.ActivityStack;
import app.base.AppHolder;
import app.base.BaseActivity;

import async.MainThreadExecutor;

import com.torvalio.some.clean.R;

/**
 * Toast帮助类
 */
public class ToastHelper {

    /**
     * Created lazily, and only on the main thread, inside showToastAt.
     */
    public static ToastHelper instance;

    public Toast toast;

    /**
     * Clearing the reference stops a later call from cancelling a toast that has already run its
     * course.
     */
    public Runnable clearToastRunnable = new Runnable() {
        @Override
        public void run() {
            toast = null;
        }
    };

    /**
     * 显示短时间的Toast消息，位置为距屏幕底部屏幕高度的40%
     *
     * @param message 提示文字
     */
    public static void showToast(String message) {
        Display display = ((WindowManager) AppHolder.getInstance().application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Example: a display 2000 pixels tall gives a yOffset of 800 above the bottom edge.
        showToastAt(message, Gravity.BOTTOM | Gravity.CENTER, 0, ((int) (display.getHeight() * 0.4f)));
    }

    /**
     * 显示短时间的Toast消息
     * <p/>
     * 非主线程调用时转到Activity的UI线程执行
     *
     * @param message 提示文字
     */
    public static void showToastAt(final String message, final int gravity, final int xOffset, final int yOffset) {
        final Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // should be on activity resume state
        if (activity instanceof BaseActivity) {
            // A BaseActivity that is not resumed gets no toast; other activities skip this check.
            if (!((BaseActivity) activity).resumed) {
                return;
            }
        }

        // 如果Looper不同，在activity的线程中调用
        if (Looper.getMainLooper() != Looper.myLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The repeat call runs on the UI thread, where the checks are done again.
                    showToastAt(message, gravity, xOffset, yOffset);
                }
            });
            return;
        }

        if (instance == null) {
            instance = new ToastHelper();
        }

        ToastHelper that = instance;
        if (that.toast != null) {
            // Cancelling the previous toast keeps only the newest message on screen.
            that.toast.cancel();
            that.toast = null;
        }
        View layout = LayoutInflater.from(activity).inflate(R.layout.cleanms_widget_toast_box, null);
        TextView text = layout.findViewById(R.id.toast_tips);
        Toast toast = new Toast(activity);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        that.toast = toast;

        // Removing the pending clear first restarts the 2000 ms window from this show.
        MainThreadExecutor.getInstance().removeCallbacks(that.clearToastRunnable);
        MainThreadExecutor.getInstance().postDelayed(that.clearToastRunnable, 2000L);

        // The text is set after show and still appears, because the view is the one held by the
        // shown toast.
        text.setText(message);
    }
}
