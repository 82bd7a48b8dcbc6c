/*
 * Immutable event holding one boolean, enabled, fixed when the event is constructed.
 */
package app.serializer;

public final class AlbumBackupEvent {
    public final boolean enabled;

    public AlbumBackupEvent(final boolean enabled) {
        this.enabled = enabled;
    }
}
