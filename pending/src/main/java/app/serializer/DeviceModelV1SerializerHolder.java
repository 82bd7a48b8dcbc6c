/*
 * Returns the shared DeviceModelV1Serializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class DeviceModelV1SerializerHolder {
    public final KSerializer serializer() {
        return DeviceModelV1Serializer.INSTANCE;
    }
}
