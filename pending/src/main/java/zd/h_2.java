/*
 * Shared constants: four j1.a markers labelled PERMIT, TAKEN, BROKEN and CANCELLED, plus two ints
 * computed by wd.a.j from the given numbers and property keys.
 */
package zd;

public abstract class h_2 {
    public static final int a_5 = wd.a.j(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    public static final j1.a b = new j1.a("PERMIT", 3);
    public static final j1.a c = new j1.a("TAKEN", 3);
    public static final j1.a d = new j1.a("BROKEN", 3);
    public static final j1.a e = new j1.a("CANCELLED", 3);
    /**
     * Sets the length of each slot array in zd.i and is what its f() reports.
     */
    public static final int f = wd.a.j(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
