/*
 * Mutable int counter box; count starts at zero by Java default.
 */
package app.serializer;

public final class CounterHolder {
    public int count;
}
