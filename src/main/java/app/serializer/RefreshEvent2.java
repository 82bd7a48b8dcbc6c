package app.serializer;

/**
 * Posted on the event bus when the file lists should reload (after a disk repair). Has no state.
 */
public final class RefreshEvent2 {
}
