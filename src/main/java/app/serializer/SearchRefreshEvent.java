package app.serializer;

/**
 * Posted on the event bus when album contents changed (an album was removed), so the album
 * lists and searches reload. Has no state.
 */
public final class SearchRefreshEvent {
}
