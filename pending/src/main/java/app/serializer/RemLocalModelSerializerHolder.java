/*
 * Returns the shared RemLocalModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class RemLocalModelSerializerHolder {
    public final KSerializer serializer() {
        return RemLocalModelSerializer.INSTANCE;
    }
}
