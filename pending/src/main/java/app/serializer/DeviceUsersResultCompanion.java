package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the lowercase field DeviceUsersResultSerializer.instance and allocates nothing.
 */
public final class DeviceUsersResultCompanion {
    public final KSerializer serializer() {
        return DeviceUsersResultSerializer.instance;
    }
}
