package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads the lowercase field AlbumModelSerializer.instance and creates no serializer.
 */
public final class AlbumModelCompanion {
    public final KSerializer serializer() {
        return AlbumModelSerializer.instance;
    }
}
