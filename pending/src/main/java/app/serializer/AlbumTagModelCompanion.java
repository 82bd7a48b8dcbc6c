/*
 * Each call returns the KSerializer stored in static field AlbumTagModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumTagModelCompanion {
    public final KSerializer serializer() {
        return AlbumTagModelSerializer.INSTANCE;
    }
}
