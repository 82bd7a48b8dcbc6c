/*
 * Each call returns the KSerializer stored in static field DeviceInfoModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class DeviceInfoModelCompanion {
    public final KSerializer serializer() {
        return DeviceInfoModelSerializer.INSTANCE;
    }
}
