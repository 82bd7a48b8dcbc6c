/*
 * Each call returns the KSerializer stored in static field DeviceUserModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class DeviceUserModelCompanion {
    public final KSerializer serializer() {
        return DeviceUserModelSerializer.INSTANCE;
    }
}
