/*
 * Each call returns the KSerializer stored in static field AlbumAiActionModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumAiActionModelCompanion {
    public final KSerializer serializer() {
        return AlbumAiActionModelSerializer.INSTANCE;
    }
}
