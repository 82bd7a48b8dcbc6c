/*
 * Hands out the shared BleWifiCallbackC.INSTANCE as a KSerializer through serializer().
 */
package json;

import kotlinx.serialization.KSerializer;

public final class JsonPrimitiveCompanion {
    public final KSerializer serializer() {
        return BleWifiCallbackC.INSTANCE;
    }
}
