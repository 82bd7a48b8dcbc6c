/*
 * Holds two constant int arrays: a with two values and b with seven.
 */
package e0;

public abstract class a {
    public static final int[] a = {2130969286, 2130969900};
    public static final int[] b = {16842931, 2130969321, 2130969322, 2130969323, 2130969372, 2130969385, 2130969386};
}
