package app.serializer;

/** Posted when the Wi-Fi setup screen, opened from a device's settings, is done and goes back. Has no state. */
public final class WifiConfiguredEvent {
}
