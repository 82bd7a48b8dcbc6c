/*
 * Holds one shared j1.a constant, created with the label NO_OWNER.
 */
package zd;

public abstract class d_2 {
    public static final j1.a a = new j1.a("NO_OWNER", 3);
}
