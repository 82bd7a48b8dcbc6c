package app.serializer;

/**
 * Posted on the event bus when the local album model is not installed (error code 61414). Has no state.
 */
public final class LocalAlbumUninstallEvent {
}
