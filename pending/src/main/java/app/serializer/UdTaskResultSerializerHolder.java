/*
 * Returns the shared UdTaskResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class UdTaskResultSerializerHolder {
    public final KSerializer serializer() {
        return UdTaskResultSerializer.INSTANCE;
    }
}
