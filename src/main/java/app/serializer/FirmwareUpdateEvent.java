package app.serializer;

/**
 * Posted on the event bus once the device has taken the firmware update that the main screen's prompt asked for
 * (DeviceSyncTask.updateFirmware), so the main screen shows the update's progress. Has no state.
 */
public final class FirmwareUpdateEvent {
}
