package app.serializer;

/**
 * Posted on the event bus when the local album storage location is invalid (error codes 61401, 61402). Has no state.
 */
public final class LocalAlbumPathInvalidEvent {
}
