package app.serializer;

/**
 * Posted on the event bus when the device token (kid) is no longer valid (error code 10100). Has no state.
 */
public final class KidInvalidEvent {
}
