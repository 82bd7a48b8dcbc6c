package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads DeviceStatusResultSerializer.instance, a lowercase field; no object is created here.
 */
public final class DeviceStatusResultCompanion {
    public final KSerializer serializer() {
        return DeviceStatusResultSerializer.instance;
    }
}
