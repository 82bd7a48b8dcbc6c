package app.events;

/**
 * Posted on the event bus when the tag screen has saved the tags of its files, just before it
 * closes. Has no state.
 */
public final class TagsSavedEvent {
}
