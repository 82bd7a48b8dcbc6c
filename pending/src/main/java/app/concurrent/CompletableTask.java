/*
 * Task whose completion flag, result and exception are guarded by one lock object, with completion
 * handlers queued until the task finishes. addListener either queues a handler or, when completed
 * is already set, dispatches it at once. notifyListeners dispatches every queued handler in
 * insertion order and then drops the list.
 */
package app.concurrent;

import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;

public final class CompletableTask extends Task {
    public boolean completed;
    public Object result;
    public Exception exception;
    public final Object lock = new Object();
    public ArrayList listeners = new ArrayList();

    // Successful when completed without an exception
    @Override
    public final boolean isSuccessful() {
        Object lock = this.lock;
        synchronized (lock) {
            // A task that is not yet completed reports false, as does a completed task that has an
            // exception.
            if (completed && exception == null) return true;
            return false;
        }
    }

    public final void addListener(TaskCompletionHandler handler) {
        boolean isComplete;
        synchronized (lock) {
            synchronized (lock) {
                isComplete = completed;
            }
            if (!isComplete) {
                listeners.add(handler);
            }
        }
        // Dispatch runs after the lock is released.
        if (isComplete) {
            handler.dispatch(this);
        }
    }

    public final void notifyListeners() {
        Object lock = this.lock;
        synchronized (lock) {
            ArrayList listeners = this.listeners;
            int size = listeners.size();
            int index = 0;
            while (index < size) {
                Object item = listeners.get(index);
                index++;
                TaskCompletionHandler handler = (TaskCompletionHandler) item;

                try {
                    handler.dispatch(this);
                } catch (RuntimeException e) {
                    // One failing handler stops the loop, so later handlers are not dispatched and
                    // listeners is not cleared.
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            // Set completed before calling this, so that later addListener calls dispatch directly
            // instead of adding to the list that is now null.
            this.listeners = null;
        }

    }
}
