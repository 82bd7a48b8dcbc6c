/*
 * Returns the shared DeviceModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class DeviceModelSerializerHolder {
    public final KSerializer serializer() {
        return DeviceModelSerializer.INSTANCE;
    }
}
