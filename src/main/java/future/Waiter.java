/*
 * Waiter node holding a thread and a next link; sentinel is built without recording any thread.
 */
package future;

public final class Waiter {
    public static final Waiter sentinel = new Waiter(0);
    public volatile Thread thread;
    public volatile Waiter next;

    public Waiter() {
        AbstractFuture.helper.onThreadChange(this, Thread.currentThread());
    }

    public Waiter(int i) {
    }
}
