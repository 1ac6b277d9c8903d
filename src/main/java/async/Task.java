/*
 * Holds one outcome and three listener lists. The three setters all lead into end, which fixes
 * state and finished before calling the matching list. The three add methods lead into add, which
 * queues a listener or runs it by comparing its code with state. forward and continueWith chain
 * tasks by registering listeners that end another task.
 */
package async;

import java.util.ArrayList;
import java.util.List;

/**
 * A result that arrives later. A task ends once, in one of three ways, and the callers read them
 * only this way: setResult runs the complete listeners (it ended with a result), cancel runs the
 * success listeners (it ended without a result), setException runs the failure listeners.
 * forward passes each of the three on to a target task. Each listener gets the task itself; one
 * added after the end runs at once.
 */
public class Task<T> {

    public interface OnTaskListener {
        void onTask(Task task);
    }

    public interface ResultMapper {
        Object map(Object o);
    }

    public T result;

    /**
     * Set once by end and never cleared; every setter checks it, so only the first of setResult,
     * cancel and setException has any effect.
     */
    public boolean finished;

    public Exception exception;

    /**
     * 0 still pending, 1 complete, 2 cancelled, 3 failed.
     */
    public int state;

    public final List<OnTaskListener> completeListeners = new ArrayList<>();
    public final List<OnTaskListener> successListeners = new ArrayList<>();
    public final List<OnTaskListener> failureListeners = new ArrayList<>();

    public void setResult(T value) {
        if (!finished) {
            result = value;
            end(1, completeListeners);
        }
    }

    /**
     * @return true only when the task was still pending
     */
    public boolean cancel() {
        if (finished) {
            return false;
        }
        end(2, successListeners);
        return true;
    }

    public void setException(Exception e) {
        if (!finished) {
            exception = e;
            end(3, failureListeners);
        }
    }

    public final void end(int state, List<OnTaskListener> listeners) {
        this.state = state;
        // Set before the listeners run, so a setter called from a listener is ignored, and an add
        // made from one runs at once or is dropped, never queued.
        finished = true;
        // Listeners stay in their list after the end; they are not run twice, because no later
        // setter gets past the finished check.
        for (OnTaskListener listener : new ArrayList<>(listeners)) {
            listener.onTask(this);
        }
    }

    public Task<T> addOnCompleteListener(OnTaskListener listener) {
        return add(1, completeListeners, listener);
    }

    public Task<T> addOnSuccessListener(OnTaskListener listener) {
        return add(2, successListeners, listener);
    }

    public Task<T> addOnFailureListener(OnTaskListener listener) {
        return add(3, failureListeners, listener);
    }

    public final Task<T> add(int state, List<OnTaskListener> listeners, OnTaskListener listener) {
        if (finished) {
            // A listener runs only if its kind matches how the task ended: for example, a failure
            // listener added to a cancelled task (state 2) is dropped and never runs.
            if (this.state == state) {
                listener.onTask(this);
            }
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /**
     * Ends target the way this task ends; a result goes through mapper first.
     */
    @SuppressWarnings("unchecked")
    public void forward(Task target, ResultMapper mapper) {
        // Registered as listeners on this task, so target ends when this one does, or at once if
        // this one has already ended.
        addOnCompleteListener(task -> target.setResult(mapper.map(task.result)));
        addOnSuccessListener(task -> target.cancel());
        addOnFailureListener(task -> target.setException(task.exception));
    }

    /**
     * Runs callback when this task completes with a result.
     */
    public Task<T> addCallback(OnTaskListener callback) {
        return addOnCompleteListener(callback);
    }

    /**
     * Runs step now with this task, which the step ends, and ends next the way this task ends.
     */
    public void continueWith(Task next, OnTaskListener step) {
        forward(next, o -> o);
        // step runs after forward, so a step that ends this task at once, as StartCallback does
        // through connect, still reaches next.
        step.onTask(this);
    }
}
