/*
 * Returns the shared MessageModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class MessageModelSerializerHolder {
    public final KSerializer serializer() {
        return MessageModelSerializer.INSTANCE;
    }
}
