/*
 * A single instance made when the class loads. With done set to true, the task already has state
 * 1, so any complete listener added later runs at once.
 */
package core.framework.android.common.service;

import async.Task;

/**
 * Makes the tasks start-up work hangs on.
 */
public class Tasks {

    public static final Tasks instance = new Tasks();

    /**
     * A new task, already ended with a null result when done is true, otherwise pending.
     */
    public Task create(boolean done) {
        Task task = new Task<>();
        if (done) {
            task.setResult(null);
        }
        return task;
    }
}
