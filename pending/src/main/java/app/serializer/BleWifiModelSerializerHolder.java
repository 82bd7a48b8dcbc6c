/*
 * Returns the shared BleWifiModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class BleWifiModelSerializerHolder {
    public final KSerializer serializer() {
        return BleWifiModelSerializer.INSTANCE;
    }
}
