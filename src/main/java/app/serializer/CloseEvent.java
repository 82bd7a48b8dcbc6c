package app.serializer;

/**
 * Posted on the event bus when the device is updating its firmware, so open screens close (error code 91002). Has no state.
 */
public final class CloseEvent {
}
