package app.serializer;

/**
 * Posted on the event bus when the album data changed, so the album search shows its results again. Has no state.
 */
public final class DataReloadEvent {
}
