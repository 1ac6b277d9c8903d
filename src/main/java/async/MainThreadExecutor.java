/*
 * A lazily created single instance with two ends: a Handler on the main looper serves post,
 * postDelayed and removeCallbacks, and a cached thread pool serves execute. executeTask joins the
 * two, running BaseTask.execute on a pool thread and then posting onComplete with its result back
 * to the main thread.
 */
package async;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import core.framework.android.common.task.BaseTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread, or off it on a background pool.
 */
public class MainThreadExecutor {

    public static MainThreadExecutor instance;

    /**
     * Bound to the main looper, so every posted runnable runs on the main thread, whichever thread
     * posted it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A cached pool makes threads on demand and reuses idle ones, so there is no fixed limit on
     * concurrent work.
     */
    public final ExecutorService background = Executors.newCachedThreadPool();

    public static MainThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (MainThreadExecutor.class) {
                if (instance == null) {
                    instance = new MainThreadExecutor();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Runs off the main thread. Callers post back to the main thread themselves.
     */
    public void execute(Runnable runnable) {
        background.execute(runnable);
    }

    /**
     * action.execute(item) runs off the main thread, action.onComplete(result) on it.
     */
    public void executeTask(Object item, BaseTask action) {
        execute(() -> {
            // An exception thrown here ends the pool run before the post, so onComplete is not
            // called.
            Object result = action.execute(item);
            post(() -> action.onComplete(result));
        });
    }

    /**
     * The application's start-up work, run as executeTask with the application as its item.
     */
    public void postCrashSupportTask(Application application, BaseTask task) {
        executeTask(application, task);
    }
}
