package app.serializer;

/**
 * Posted when the user switches backup over mobile data on or off (SwitchCheckListener, BackupSwitchListener).
 */
public final class TrafficAllowEvent {
    public final boolean allowed;
    public final boolean second;
    public final boolean third;

    public TrafficAllowEvent(final boolean allowed, final boolean second, final boolean third) {
        this.allowed = allowed;
        this.second = second;
        this.third = third;
    }
}
