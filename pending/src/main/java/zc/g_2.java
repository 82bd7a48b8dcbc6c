/*
 * Base for continuations that reject a non-null continuation whose context is not xc.i.a, and
 * report xc.i.a as their own context.
 */
package zc;

public abstract class g_2 extends a {
    public g_2(xc.c_2 continuation) {
        super(continuation);
        if (continuation != null && continuation.getContext() != xc.i.a) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @Override
    public xc.h_2 getContext() {
        return xc.i.a;
    }
}
