/*
 * Wraps a delegate rd.g_2 so that a, k, resumeWith and getContext pass straight through. In c the
 * caller's onCancellation is not forwarded: the delegate gets an n0_2 built from the semaphore and
 * this wrapper.
 */
package zd;

import app.account.n0_2;

import gd.q_2;

import rd.t1_2;

import sc.u_2;

import wd.r_2;

public final class b_2 implements rd.f_2, t1_2 {
    public final c_2 b;
    public final rd.g_2 a;

    public b_2(c_2 semaphore, rd.g_2 delegate) {
        b = semaphore;
        this.a = delegate;
    }

    @Override
    public final void a(r_2 segment, int index) {
        a.a(segment, index);
    }

    @Override
    public final j1.a c(Object obj, q_2 onCancellation) {
        u_2 unit = (u_2) obj;
        c_2 semaphore = b;
        n0_2 handler = new n0_2(semaphore, this);
        j1.a token = this.a.c(unit, handler);
        // Only a non-null token from the delegate clears the c_2.g field on the held semaphore; a
        // null result leaves it as it was.
        if (token != null) {
            c_2.g.set(semaphore, null);
        }
        return token;
    }

    @Override
    public final xc.h_2 getContext() {
        return a.e;
    }

    @Override
    public final void k(Object obj) {
        a.k(obj);
    }

    @Override
    public final void resumeWith(Object obj) {
        a.resumeWith(obj);
    }
}
