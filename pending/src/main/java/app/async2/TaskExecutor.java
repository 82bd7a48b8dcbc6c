/*
 * Holds one shared thread pool, built when the class loads, and hands it out through the static
 * instance together with the lock object read from the ThreadPools singleton. Callers submit work
 * to the executor field directly.
 */
package app.async2;

import app.concurrent.ExecutorImpl;
import app.concurrent.ThreadPools;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    public final ExecutorImpl config;
    public final ThreadPoolExecutor executor;

    public static final TaskExecutor instance = new TaskExecutor();

    public TaskExecutor() {
        ThreadPools pools = ThreadPools.INSTANCE;
        ThreadPoolExecutor executor = new ThreadPoolExecutor(ThreadPools.CORE_POOL_SIZE, ThreadPools.MAXIMUM_POOL_SIZE,
                1L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Core threads may time out too, so after one idle second even they end and a quiet pool
        // shrinks to zero threads.
        executor.allowCoreThreadTimeOut(true);
        this.executor = executor;
        this.config = pools.lock;
    }
}
