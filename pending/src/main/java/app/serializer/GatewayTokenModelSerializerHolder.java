/*
 * Returns the shared GatewayTokenModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class GatewayTokenModelSerializerHolder {
    public final KSerializer serializer() {
        return GatewayTokenModelSerializer.INSTANCE;
    }
}
