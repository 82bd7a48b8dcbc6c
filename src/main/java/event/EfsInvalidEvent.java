package event;

/**
 * Posted on the event bus when the encrypted space is no longer valid (error code 230001). Has no state.
 */
public final class EfsInvalidEvent {
}
