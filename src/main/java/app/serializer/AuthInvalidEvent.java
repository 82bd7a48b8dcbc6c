package app.serializer;

/**
 * Posted on the event bus when the authorization is no longer valid (error codes 10000, 28012, 28015). Has no state.
 */
public final class AuthInvalidEvent {
}
