/*
 * Each call returns the KSerializer stored in static field
 * LocalDeviceUserModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class LocalDeviceUserModelCompanion {
    public final KSerializer serializer() {
        return LocalDeviceUserModelSerializer.INSTANCE;
    }
}
