/*
 * Each call returns the KSerializer stored in static field AlbumPageResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumPageResultCompanion {
    public final KSerializer serializer() {
        return AlbumPageResultSerializer.INSTANCE;
    }
}
