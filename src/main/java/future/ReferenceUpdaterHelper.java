/*
 * Implements the LogHelper operations with AtomicReferenceFieldUpdater: a waiter's thread and next
 * fields are written with lazySet, while a future's waiters, value and listeners fields change
 * only through compare-and-set. Each compare-and-set method loops until it succeeds or sees a
 * different value in the field, returning true or false accordingly.
 */
package future;

import app.log.LogHelper;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ReferenceUpdaterHelper extends LogHelper {
    public final AtomicReferenceFieldUpdater waiterThreadUpdater;
    public final AtomicReferenceFieldUpdater waiterNextUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;

    /**
     * The fourth and fifth arguments are stored crosswise: the fourth becomes listenersUpdater and
     * the fifth valueUpdater, so callers must pass them in that order.
     */
    public ReferenceUpdaterHelper(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater3, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater4, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater5) {
        this.waiterThreadUpdater = atomicReferenceFieldUpdater;
        this.waiterNextUpdater = atomicReferenceFieldUpdater2;
        this.waitersUpdater = atomicReferenceFieldUpdater3;
        this.valueUpdater = atomicReferenceFieldUpdater5;
        this.listenersUpdater = atomicReferenceFieldUpdater4;
    }

    @Override
    public final void onThreadChange(Waiter waiter, Thread thread) {
        // lazySet is an ordered store without a full volatile fence, so another thread may see the
        // new thread value later than a plain volatile write would show it.
        this.waiterThreadUpdater.lazySet(waiter, thread);
    }

    @Override
    public final void onSwap(Waiter waiter, Waiter next) {
        this.waiterNextUpdater.lazySet(waiter, next);
    }

    @Override
    public final boolean arePayloadsSame(AbstractFuture abstractFuture, Waiter waiter, Waiter waiter2) {
        AtomicReferenceFieldUpdater updater;
        // Loops until compareAndSet succeeds or a read shows the field no longer holds waiter; a
        // failed attempt while the field still reads waiter is simply tried again.
        do {
            updater = this.waitersUpdater;
            if (updater.compareAndSet(abstractFuture, waiter, waiter2)) {
                return true;
            }
        } while (updater.get(abstractFuture) == waiter);
        return false;
    }

    @Override
    public final boolean areItemsSame(AbstractFuture abstractFuture, Object obj, Object obj2) {
        AtomicReferenceFieldUpdater updater;
        do {
            updater = this.valueUpdater;
            // For example, value holds A, expected A, new B: the swap succeeds and returns true;
            // if value already holds C, the loop exits after one read and returns false.
            if (updater.compareAndSet(abstractFuture, obj, obj2)) {
                return true;
            }
        } while (updater.get(abstractFuture) == obj);
        return false;
    }

    @Override
    public final boolean areContentsSame(AbstractFuture abstractFuture, ListenerNode listenerNode, ListenerNode listenerNode2) {
        AtomicReferenceFieldUpdater updater;
        do {
            updater = this.listenersUpdater;
            if (updater.compareAndSet(abstractFuture, listenerNode, listenerNode2)) {
                return true;
            }
        } while (updater.get(abstractFuture) == listenerNode);
        return false;
    }
}
