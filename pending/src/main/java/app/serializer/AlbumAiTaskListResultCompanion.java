/*
 * Each call returns the KSerializer stored in static field
 * AlbumAiTaskListResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumAiTaskListResultCompanion {
    public final KSerializer serializer() {
        return AlbumAiTaskListResultSerializer.INSTANCE;
    }
}
