/*
 * Returns the shared LocalAvatarResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class LocalAvatarResultSerializerHolder {
    public final KSerializer serializer() {
        return LocalAvatarResultSerializer.INSTANCE;
    }
}
