package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads the static field AlbumModelSerializer.INSTANCE and creates no serializer.
 */
public final class AlbumModelCompanion {
    public final KSerializer serializer() {
        return AlbumModelSerializer.INSTANCE;
    }
}
