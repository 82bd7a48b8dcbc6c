package app.event;

/** Posted when the account's list of bound devices has changed; the bound-device list reloads. Has no state. */
public final class DeviceListChangedEvent {
}
