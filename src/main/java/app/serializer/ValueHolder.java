/*
 * Immutable box for one int fixed at construction time.
 */
package app.serializer;

public final class ValueHolder {
    public final int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
