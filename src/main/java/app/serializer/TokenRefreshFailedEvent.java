package app.serializer;

/**
 * Posted on the event bus when renewing the login token fails (the main screen's refresh): the
 * login is no longer valid, so the subscribers of TokenInvalidEvent take it. Has no state.
 */
public final class TokenRefreshFailedEvent extends TokenInvalidEvent {
}
