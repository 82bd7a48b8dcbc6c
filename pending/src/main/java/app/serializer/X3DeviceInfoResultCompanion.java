/*
 * Each call returns the KSerializer stored in static field X3DeviceInfoResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class X3DeviceInfoResultCompanion {
    public final KSerializer serializer() {
        return X3DeviceInfoResultSerializer.INSTANCE;
    }
}
