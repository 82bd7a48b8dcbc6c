/*
 * Returns the shared SmartProgressResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class SmartProgressResultSerializerHolder {
    public final KSerializer serializer() {
        return SmartProgressResultSerializer.INSTANCE;
    }
}
