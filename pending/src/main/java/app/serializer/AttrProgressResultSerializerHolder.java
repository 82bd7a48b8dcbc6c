/*
 * Returns the shared AttrProgressResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AttrProgressResultSerializerHolder {
    public final KSerializer serializer() {
        return AttrProgressResultSerializer.INSTANCE;
    }
}
