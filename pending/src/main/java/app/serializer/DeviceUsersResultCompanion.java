package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the static field DeviceUsersResultSerializer.INSTANCE and allocates nothing.
 */
public final class DeviceUsersResultCompanion {
    public final KSerializer serializer() {
        return DeviceUsersResultSerializer.INSTANCE;
    }
}
