/*
 * Extends Future with executeOn, which takes a Runnable together with an Executor.
 */
package app.async;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutableFuture extends Future {
    void executeOn(Runnable runnable, Executor executor);
}
