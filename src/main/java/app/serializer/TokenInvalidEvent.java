package app.serializer;

/**
 * Posted on the event bus when the login token is no longer valid. Has no state.
 */
public class TokenInvalidEvent {
}
