/*
 * Declares one method, a, which returns a j1.d_2.
 */
package e1;

public interface c_2 {
    j1.d_2 a();
}
