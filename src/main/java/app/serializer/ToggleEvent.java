/*
 * Immutable event holding one boolean, enabled, fixed when the event is constructed.
 */
package app.serializer;

public final class ToggleEvent {
    public final boolean enabled;

    public ToggleEvent(final boolean enabled) {
        this.enabled = enabled;
    }
}
