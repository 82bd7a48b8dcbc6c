package app.socket.timer;

/**
 * Immutable pairing of a timer edit fragment with an int index.
 */
public final class FragmentIndex {
    public final int index;
    public final SocketTimerEditFragment fragment;

    public FragmentIndex(SocketTimerEditFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }
}
