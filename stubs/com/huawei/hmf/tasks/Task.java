/*
 * Stand-in for HMF tasks' Task (com.huawei.hmf:tasks, not served): an asynchronous result. The app
 * holds the implementation (app.concurrent.CompletableTask); this is the type it extends.
 */
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
    /** Completed without an exception. */
    public abstract boolean isSuccessful();
}
