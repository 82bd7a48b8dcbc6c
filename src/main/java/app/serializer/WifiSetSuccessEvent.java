package app.serializer;

/** Posted when the device reports the Wi-Fi the setup screen sent as joined (setup opened from the device's settings). Has no state. */
public final class WifiSetSuccessEvent {
}
