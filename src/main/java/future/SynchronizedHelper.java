/*
 * Lock-based version of the same LogHelper operations: a waiter's thread and next fields are plain
 * assignments, and each compare-and-set locks the future, compares the field by reference and
 * replaces it only on a match.
 */
package future;

import app.log.LogHelper;

public final class SynchronizedHelper extends LogHelper {
    @Override
    public final void onThreadChange(Waiter next, Thread newValue) {
        next.thread = newValue;
    }

    @Override
    public final void onSwap(Waiter curr, Waiter next) {
        curr.next = next;
    }

    @Override
    public final boolean arePayloadsSame(AbstractFuture future, Waiter expectedValue, Waiter newValue) {
        // Locking on the future serializes every swap made through this helper for that future, so
        // one check decides with no retry; e.g. waiters holds A, expected B, returns false and
        // leaves A.
        synchronized (future) {
            if (future.waiters != expectedValue) {
                return false;
            }
            future.waiters = newValue;
            return true;
        }
    }

    @Override
    public final boolean areItemsSame(AbstractFuture future, Object expectedValue, Object newValue) {
        synchronized (future) {
            if (future.value != expectedValue) {
                return false;
            }
            future.value = newValue;
            return true;
        }
    }

    @Override
    public final boolean areContentsSame(AbstractFuture future, ListenerNode node, ListenerNode newValue) {
        synchronized (future) {
            if (future.listeners != node) {
                return false;
            }
            future.listeners = newValue;
            return true;
        }
    }
}
