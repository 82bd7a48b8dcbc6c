/*
 * Returns the shared TagListResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class TagListResultSerializerHolder {
    public final KSerializer serializer() {
        return TagListResultSerializer.INSTANCE;
    }
}
