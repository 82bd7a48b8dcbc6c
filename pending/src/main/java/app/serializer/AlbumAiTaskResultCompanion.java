/*
 * Each call returns the KSerializer stored in static field AlbumAiTaskResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumAiTaskResultCompanion {
    public final KSerializer serializer() {
        return AlbumAiTaskResultSerializer.INSTANCE;
    }
}
