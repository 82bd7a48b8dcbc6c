/*
 * Extends interface a and adds no members of its own.
 */
package dc;

public interface c_2 extends a {}
