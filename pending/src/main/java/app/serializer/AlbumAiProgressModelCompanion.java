/*
 * Each call returns the KSerializer stored in static field
 * AlbumAiProgressModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumAiProgressModelCompanion {
    public final KSerializer serializer() {
        return AlbumAiProgressModelSerializer.INSTANCE;
    }
}
