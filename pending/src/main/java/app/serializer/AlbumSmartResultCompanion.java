package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the static field AlbumSmartResultSerializer.INSTANCE on every call.
 */
public final class AlbumSmartResultCompanion {
    public final KSerializer serializer() {
        return AlbumSmartResultSerializer.INSTANCE;
    }
}
