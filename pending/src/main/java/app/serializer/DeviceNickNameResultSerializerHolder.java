/*
 * Returns the shared DeviceNickNameResultSerializer instance to any caller needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class DeviceNickNameResultSerializerHolder {
    public final KSerializer serializer() {
        return DeviceNickNameResultSerializer.INSTANCE;
    }
}
