package app.serializer;

/**
 * Posted on the event bus when a file picker opened from another app has finished its upload and
 * closed its activity, so the app returns to its home screen. Has no state.
 */
public final class BackToHomeEvent {
}
