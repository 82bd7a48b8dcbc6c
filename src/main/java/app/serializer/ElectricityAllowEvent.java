package app.serializer;

/**
 * Posted when the user switches backup on low battery on or off (SwitchCheckListener, BackupSwitchListener).
 */
public final class ElectricityAllowEvent {
    public final boolean allowed;
    public final boolean second;
    public final boolean third;

    public ElectricityAllowEvent(final boolean allowed, final boolean second, final boolean third) {
        this.allowed = allowed;
        this.second = second;
        this.third = third;
    }
}
