package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the lowercase field AlbumSmartResultSerializer.instance on every call.
 */
public final class AlbumSmartResultCompanion {
    public final KSerializer serializer() {
        return AlbumSmartResultSerializer.instance;
    }
}
