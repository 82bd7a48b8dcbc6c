package app.serializer;

/**
 * Posted on the event bus when the device's spaces change, so the space screen reloads its files.
 * Has no state.
 */
public final class SpaceChangedEvent {
}
