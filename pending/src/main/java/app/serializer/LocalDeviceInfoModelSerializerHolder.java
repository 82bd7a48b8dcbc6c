/*
 * Returns the shared LocalDeviceInfoModelSerializer instance to any caller needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class LocalDeviceInfoModelSerializerHolder {
    public final KSerializer serializer() {
        return LocalDeviceInfoModelSerializer.INSTANCE;
    }
}
