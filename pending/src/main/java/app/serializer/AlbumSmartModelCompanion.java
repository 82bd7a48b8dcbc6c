/*
 * Each call returns the KSerializer stored in static field AlbumSmartModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumSmartModelCompanion {
    public final KSerializer serializer() {
        return AlbumSmartModelSerializer.INSTANCE;
    }
}
