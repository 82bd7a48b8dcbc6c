/*
 * Each call returns the KSerializer stored in static field AlbumAiModelResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumAiModelResultCompanion {
    public final KSerializer serializer() {
        return AlbumAiModelResultSerializer.INSTANCE;
    }
}
