/*
 * Returns the shared TagModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class TagModelSerializerHolder {
    public final KSerializer serializer() {
        return TagModelSerializer.INSTANCE;
    }
}
