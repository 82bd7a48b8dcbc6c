/*
 * Saved state for a suspended TaskScheduler.runTask call, holding the scheduler, the task, the
 * partial result and the state label; resuming re-enters runTask with this frame.
 */
package app.coroutines;

import app.coroutines.internal.SuspendFrame;

/**
 * Continuation state for TaskScheduler.runTask.
 */
public final class SuspendContinuation extends SuspendFrame {
    public TaskScheduler scheduler;
    public ScheduledTask task;
    public Object result;
    public int label;
    public final TaskScheduler owner;

    public SuspendContinuation(TaskScheduler owner, SuspendFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, then re-enters runTask with this frame.
        this.label |= Integer.MIN_VALUE;
        return TaskScheduler.runTask(this.owner, null, this);
    }
}
