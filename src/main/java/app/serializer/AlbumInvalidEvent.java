package app.serializer;

/**
 * Posted on the event bus when the album is no longer valid (error code 40000). Has no state.
 */
public final class AlbumInvalidEvent {
}
