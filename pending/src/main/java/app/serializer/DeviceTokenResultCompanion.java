/*
 * Each call returns the KSerializer stored in static field DeviceTokenResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class DeviceTokenResultCompanion {
    public final KSerializer serializer() {
        return DeviceTokenResultSerializer.INSTANCE;
    }
}
