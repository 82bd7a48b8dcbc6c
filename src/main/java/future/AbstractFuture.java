package future;

import app.log.LogHelper;

/**
 * The state of a future that its atomic helpers swap: the value, the waiting threads and the
 * listeners. The helper is chosen by whoever sets it.
 */
public abstract class AbstractFuture {
    public static boolean debug = false;
    public static LogHelper helper;

    public volatile Object value;
    public volatile Waiter waiters;
    public volatile ListenerNode listeners;
}
