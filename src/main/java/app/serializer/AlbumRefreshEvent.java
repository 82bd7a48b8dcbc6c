package app.serializer;

/**
 * Posted on the event bus when an album's contents changed, so the open album (tag) page reloads. Has no state.
 */
public final class AlbumRefreshEvent {
}
