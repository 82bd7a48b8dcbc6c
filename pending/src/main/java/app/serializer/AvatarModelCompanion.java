package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads AvatarModelSerializer.instance, a lowercase field; this method builds nothing.
 */
public final class AvatarModelCompanion {
    public final KSerializer serializer() {
        return AvatarModelSerializer.instance;
    }
}
