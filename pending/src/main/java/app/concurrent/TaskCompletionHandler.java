/*
 * Wraps one listener of three kinds together with the executor that runs it. The constructor
 * overload fixes the mode: 0 for a complete listener, 1 for a failure listener, 2 for a success
 * listener. CompletableTask calls dispatch, which checks the task outcome against the mode and
 * posts a TaskRunnable carrying this handler, the mode and the task.
 */
package app.concurrent;

import java.util.concurrent.Executor;

import app.callbacks.FailureListener;
import app.tasks.CompleteListener;
import app.tasks.SuccessListener;

/**
 * Task completion listener: Executes callbacks for various task states.
 * <p>
 * Uses an executor to dispatch callbacks based on task outcomes.
 * Supports CompleteListener (always), FailureListener (task not successful)
 * and SuccessListener (task successful).
 * </p>
 */
public final class TaskCompletionHandler {
    /**
     * 0 means complete, 1 failure, 2 success; only the constructors set it.
     */
    public final int mode;
    public final Object lock;
    public final Object listener;
    public final Executor executor;

    public TaskCompletionHandler(ExecutorImpl executor, CompleteListener listener) {
        super();
        this.mode = 0;
        this.lock = new Object();
        this.listener = (Object) listener;
        this.executor = executor;
    }

    public void dispatch(CompletableTask task) {
        switch (this.mode) {
            case 0:
                executor.execute((Runnable) (new TaskRunnable(this, 0, task)));
                break;
            case 1:
                // Mode 1 posts work only when isSuccessful is false, mode 2 only when it is true,
                // and mode 0 in every case.
                if (!task.isSuccessful()) {
                    executor.execute((Runnable) (new TaskRunnable(this, 1, task)));
                }
                break;
            default:
                if (task.isSuccessful()) {
                    executor.execute((Runnable) (new TaskRunnable(this, 2, task)));
                }
        }
    }

    public TaskCompletionHandler(ExecutorImpl executor, FailureListener listener) {
        super();
        this.mode = 1;
        this.lock = new Object();
        this.listener = (Object) listener;
        this.executor = (Executor) executor;
    }

    public TaskCompletionHandler(ExecutorImpl executor, SuccessListener listener) {
        super();
        this.mode = 2;
        this.lock = new Object();
        this.listener = (Object) listener;
        this.executor = (Executor) executor;
    }

}
