/*
 * Each call returns the KSerializer stored in static field
 * LocalDeviceUsersResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class LocalDeviceUsersResultCompanion {
    public final KSerializer serializer() {
        return LocalDeviceUsersResultSerializer.INSTANCE;
    }
}
