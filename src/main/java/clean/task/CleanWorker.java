/*
 * Singleton Runnable that walks a list of CleanTask items on a worker thread. Every start,
 * progress, finish and queue-end event reaches the listener by a post to the main thread. Only the
 * thread stored in thread may run the queue, and tasks must be set before it starts. Types 1, 3, 4
 * and 5 advance processed in timed steps without touching any file, while type 2 deletes the
 * task's files that are not excluded. The listener is reread before each post, so replacing or
 * clearing it takes effect mid-run.
 */
package clean.task;

import async.MainThreadExecutor;

import java.io.File;
import java.util.List;
import java.util.Random;

public class CleanWorker implements Runnable {

    /**
     * Volatile so that a cancel set from another thread is seen by the worker loop.
     */
    public volatile boolean cancelled = false;

    public CleanListener listener;

    /**
     * The only thread allowed to run the queue; run compares against it on entry and again before
     * each task.
     */
    public volatile Thread thread;

    public List<CleanTask> tasks;

    public static CleanWorker instance;

    /**
     * Lazily created; the instance is rechecked inside the lock so racing callers share one
     * worker.
     */
    public static CleanWorker getInstance() {
        if (instance != null) return instance;

        synchronized (CleanWorker.class) {
            if (instance != null) return instance;
            instance = new CleanWorker();
        }

        return instance;
    }

    @Override
    public void run() {
        // Returns at once when no thread is registered or when run is called on any other thread,
        // for example a direct run() on the main thread.
        if (thread == null || thread.getId() != Thread.currentThread().getId()) return;

        for (CleanTask task : tasks) {
            // Cancellation is checked only between tasks, so a running task always completes
            // first. After a cancel, onQueueFinished is never posted. A thread that is no longer
            // the one in thread (a new screen started another) stops the same way.
            if (cancelled || thread != Thread.currentThread()) {
                CleanListener listener = this.listener;
                if (listener != null) {
                    MainThreadExecutor.getInstance().post(() -> listener.onQueueCancelled(CleanWorker.this));
                }
                return;
            }

            // Type 2 deletes files and 1, 3, 4 and 5 only advance progress. Any other type is
            // skipped with no callback at all.
            switch (task.type) {
                case 1:
                    handleRamTask(task);
                    break;
                case 3:
                    handleRamTask(task);
                    break;
                case 4:
                    handleRamTask(task);
                    break;
                case 5:
                    handleCacheTask(task);
                    break;
                case 2:
                    handleTrashTask(task);
                    break;
            }
        }

        // Reached only when every task ran with no cancel and no thread change.
        CleanListener listener = this.listener;
        if (listener != null) {
            MainThreadExecutor.getInstance().post(() -> listener.onQueueFinished(CleanWorker.this));
        }
    }

    private void handleRamTask(CleanTask task) {
        task.status = 1;

        // One stage per full 10 MiB plus one. For example, 25 MiB gives 2 + 1 = 3 stages, and an
        // empty task still gets 1.
        int stages = (int) (task.size / (10 * 1024 * 1024)) + 1;

        advanceProgress(task, stages);
    }

    private void handleTrashTask(CleanTask task) {
        // Unlike the other handlers, this one never sets status to 1. When files is null, the task
        // goes straight to onTaskFinished with status and processed unchanged.
        CleanListener startListener = this.listener;
        if (startListener != null) {
            MainThreadExecutor.getInstance().post(() -> startListener.onTaskStarted(CleanWorker.this, task));
        }

        if (task.files != null) {
            // processed restarts at 0 and grows by the size of each file deleted below.
            task.processed = 0;

            int counter = 0;
            for (File file : task.files) {
                // counter is incremented first, so counter - 1 is the file's index in files for
                // the excluded lookup.
                counter++;
                try {
                    // Files unticked in the review, one by one or with their whole row, are kept.
                    if (file.isFile() && !task.allExcluded && !task.excluded.contains(counter - 1)) {
                        // The size is read before delete(), because a file that no longer exists
                        // reports a length of 0.
                        long fileSize = file.length();
                        task.processed += fileSize;
                        file.delete();
                    }
                } catch (Exception e) {
                    // ignore
                }

                // report progress every 20 files
                if (counter % 20 == 0) {
                    // For example, with 45 files onProgress is posted after files 20 and 40 only.
                    CleanListener progressListener = this.listener;
                    if (progressListener != null) {
                        MainThreadExecutor.getInstance().post(() -> progressListener.onProgress(CleanWorker.this));
                    }
                }
            }

            // processed is then set to the task's declared size, so the final figure equals size
            // even when excluded or non-file entries were not counted.
            task.processed = task.size;
            task.status = 2;
        }

        notifyTaskDone(task);
    }

    private void handleCacheTask(CleanTask task) {
        task.status = 1;

        int stages = (int) (task.size / (10 * 1024 * 1024)) + 1;

        advanceProgress(task, stages);
    }

    /**
     * Shared by every handler to post onTaskFinished for the task.
     */
    public final void notifyTaskDone(CleanTask task) {
        CleanListener listener = this.listener;
        if (listener != null) {
            MainThreadExecutor.getInstance().post(() -> listener.onTaskFinished(CleanWorker.this, task));
        }
    }

    /**
     * Splits size into steps equal increments, posting progress after each one and then sleeping
     * 20 to 39 ms. Afterwards it sets processed to size and status to 2, and sleeps once before
     * and once after onTaskFinished. processed is not reset here, so it grows from its current
     * value.
     */
    public final void advanceProgress(CleanTask task, int steps) {
        CleanListener startListener = this.listener;
        if (startListener != null) {
            MainThreadExecutor.getInstance().post(() -> startListener.onTaskStarted(CleanWorker.this, task));
        }

        Random random = new Random();

        int minDelay = 20;
        int delayRange = 20;

        // Each add truncates the step. For example, 26214400 bytes in 3 steps adds 8738133 three
        // times, and the missing 1 byte is covered when processed is set to size afterwards.
        double step = task.size / (double) steps;

        for (int i = 0; i < steps; i++) {
            task.processed += (long) step;

            CleanListener progressListener = this.listener;
            if (progressListener != null) {
                MainThreadExecutor.getInstance().post(() -> progressListener.onProgress(CleanWorker.this));
            }

            // nextInt(20) returns 0 to 19, so each pause lasts 20 to 39 ms.
            long sleep = random.nextInt(delayRange) + minDelay;
            try {
                // An interrupt only cuts this pause short, and the loop carries on.
                Thread.sleep(sleep);
            } catch (Exception e) {

            }
        }

        task.processed = task.size;
        task.status = 2;

        // Delay before notification
        try {
            Thread.sleep(random.nextInt(delayRange) + minDelay);
        } catch (Exception e) {

        }

        notifyTaskDone(task);

        long sleep = random.nextInt(delayRange) + minDelay;
        try {
            Thread.sleep(sleep);
        } catch (Exception e) {

        }
    }

    /**
     * Callbacks the worker posts through MainThreadExecutor. At most one of onQueueFinished and
     * onQueueCancelled is posted per run.
     */
    public interface CleanListener {
        void onTaskStarted(CleanWorker worker, CleanTask task);
        void onTaskFinished(CleanWorker worker, CleanTask task);
        void onProgress(CleanWorker worker);
        void onQueueFinished(CleanWorker worker);
        void onQueueCancelled(CleanWorker worker);
    }

}
