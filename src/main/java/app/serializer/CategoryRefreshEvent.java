package app.serializer;

/**
 * Posted on the event bus when the album screen shows its categories tab: the tab loads its
 * lists (the first time behind its loading page). Has no state.
 */
public final class CategoryRefreshEvent {
}
