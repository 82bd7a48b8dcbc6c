package app.serializer;

/**
 * Posted on the event bus when an album was added to or deleted, so the category tab and album lists reload. Has no state.
 */
public final class AlbumChangeEvent {
}
