/*
 * Abstract class that implements both j1.d_2 and c_2 and adds nothing.
 */
package e1;

public abstract class a implements j1.d_2, c_2 {}
