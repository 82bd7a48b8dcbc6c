package app.serializer;

/**
 * Posted on the event bus when renewing the login token fails (the main screen's refresh). Has no
 * state.
 */
public final class TokenRefreshFailedEvent {
}
