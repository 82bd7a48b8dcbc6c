/*
 * A linked segment built on r_2 that keeps h_2.f slots in an AtomicReferenceArray. Cancelling a
 * slot stores the h_2.e marker at that index and then calls h().
 */
package zd;

import java.util.concurrent.atomic.AtomicReferenceArray;

import wd.r_2;

public final class i extends r_2 {
    public final AtomicReferenceArray e = new AtomicReferenceArray<>(h_2.f);

    public i(long id, i prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public final int f() {
        return h_2.f;
    }

    /**
     * The context argument is not used; only the index decides which slot is overwritten.
     */
    @Override
    public final void g(int index, xc.h_2 context) {
        j1.a cancelled = h_2.e;
        this.e.set(index, cancelled);
        h();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + c + ", hashCode=" + hashCode() + "]";
    }
}
