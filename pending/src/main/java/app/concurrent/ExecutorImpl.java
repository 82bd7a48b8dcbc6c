package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import app.os.HandlerProvider;

import java.util.concurrent.Executor;

/**
 * Custom executor: Implements the Executor interface.
 * <p>
 * Provides multiple execution strategies for running tasks based on the specified mode.
 * </p>
 */
public final class ExecutorImpl implements Executor {

    public final int mode;

    public ExecutorImpl(int mode) {
        this.mode = mode;
    }

    /**
     * Modes 1 and 3 run inline, so the task finishes before execute returns. Mode 0 creates a new
     * main-looper Handler on every call, and any unknown mode starts a new thread.
     */
    @Override
    public final void execute(Runnable runnable) {
        switch (mode) {
            case 0:
                // Posts tasks to the main thread's handler for execution.
                new Handler(Looper.getMainLooper()).post(runnable);
                break;
            case 1:
                // Executes tasks immediately on the caller thread without scheduling.
                runnable.run();
                break;
            case 2:
                // Posts tasks to the handler supplied by HandlerProvider.
                HandlerProvider.getHandler().post(runnable);
                break;
            case 3:
                // Executes tasks synchronously on the caller thread.
                runnable.run();
                break;
            case 4:
            default:
                // Creates and starts a new thread to execute the task.
                new Thread(runnable).start();
        }
    }
}
