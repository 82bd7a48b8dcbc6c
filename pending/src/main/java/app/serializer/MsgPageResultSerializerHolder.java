/*
 * Returns the shared MsgPageResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class MsgPageResultSerializerHolder {
    public final KSerializer serializer() {
        return MsgPageResultSerializer.INSTANCE;
    }
}
