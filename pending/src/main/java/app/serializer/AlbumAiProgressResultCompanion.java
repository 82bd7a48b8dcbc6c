/*
 * Each call returns the KSerializer stored in static field
 * AlbumAiProgressResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumAiProgressResultCompanion {
    public final KSerializer serializer() {
        return AlbumAiProgressResultSerializer.INSTANCE;
    }
}
