/*
 * Immutable event carrying a single int value that is fixed at construction.
 */
package app.serializer;

public final class DiskErrorEvent {
    public final int value;

    public DiskErrorEvent(final int value) {
        this.value = value;
    }
}
