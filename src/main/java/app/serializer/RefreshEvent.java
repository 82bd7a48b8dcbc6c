package app.serializer;

public final class RefreshEvent {
    public final boolean flag;

    /**
     * Only the lowest bit counts, so 3 gives true and 2 gives false.
     */
    public RefreshEvent(int refresh) {
        this.flag = (refresh & 0b1) != 0;
    }
}
