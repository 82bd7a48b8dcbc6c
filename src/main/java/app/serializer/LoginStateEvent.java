/*
 * Immutable event holding one boolean, enabled, fixed when the event is constructed.
 */
package app.serializer;

public final class LoginStateEvent {
    public final boolean enabled;

    public LoginStateEvent(final boolean enabled) {
        this.enabled = enabled;
    }
}
