package model;

/**
 * Posted on the event bus to take the file list back to the main screen (FileListFragment pops to
 * MainFragment on it). Has no state.
 */
public final class HideEvent {
}
