/*
 * Subclasses must supply execute; the result they return is passed to onComplete.
 */
package core.framework.android.common.task;

/**
 * Work for MainThreadExecutor: execute runs off the main thread and its result reaches
 * onComplete on the main thread.
 */
public abstract class BaseTask {

    public abstract Object execute(Object obj);

    /**
     * Does nothing by default, so a task that needs only the background work can leave it out.
     */
    public void onComplete(Object result) {
    }
}
