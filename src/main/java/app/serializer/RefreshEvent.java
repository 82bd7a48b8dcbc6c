package app.serializer;

public final class RefreshEvent {
    public final boolean flag;

    /**
     * Only the lowest bit counts, so 3 gives true and 2 gives false.
     */
    public RefreshEvent(int refresh) {
        this.flag = (refresh & 0b1) != 0;
    }

    /** The form the album pages post after hiding or removing a person (flag false). */
    public RefreshEvent() {
        this(0);
    }
}
