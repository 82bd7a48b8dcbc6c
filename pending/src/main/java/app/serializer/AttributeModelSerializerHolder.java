/*
 * Returns the shared AttributeModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AttributeModelSerializerHolder {
    public final KSerializer serializer() {
        return AttributeModelSerializer.INSTANCE;
    }
}
