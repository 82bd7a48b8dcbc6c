package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads AlbumAiModelSerializer.INSTANCE, the object's static field; no object is created here.
 */
public final class AlbumAiModelCompanion {
    public final KSerializer serializer() {
        return AlbumAiModelSerializer.INSTANCE;
    }
}
