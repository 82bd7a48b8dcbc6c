package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads AlbumAiModelSerializer.instance, a lowercase field; no object is created here.
 */
public final class AlbumAiModelCompanion {
    public final KSerializer serializer() {
        return AlbumAiModelSerializer.instance;
    }
}
