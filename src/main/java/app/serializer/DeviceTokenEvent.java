package app.serializer;

/** Posted once a new device token (kid) is stored, after device token registration. */
public final class DeviceTokenEvent {
}
