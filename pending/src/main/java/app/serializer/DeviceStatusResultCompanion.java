package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads DeviceStatusResultSerializer.INSTANCE, the object's static field; no object is created here.
 */
public final class DeviceStatusResultCompanion {
    public final KSerializer serializer() {
        return DeviceStatusResultSerializer.INSTANCE;
    }
}
