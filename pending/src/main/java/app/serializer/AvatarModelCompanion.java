package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads AvatarModelSerializer.INSTANCE, the object's static field; this method builds nothing.
 */
public final class AvatarModelCompanion {
    public final KSerializer serializer() {
        return AvatarModelSerializer.INSTANCE;
    }
}
