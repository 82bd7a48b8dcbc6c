/*
 * Extends interface a with one more method, a, mapping a boolean to a boolean.
 */
package dc;

public interface b_2 extends a {
    boolean a(boolean p0);
}
