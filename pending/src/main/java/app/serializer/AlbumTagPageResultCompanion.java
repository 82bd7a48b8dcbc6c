/*
 * Each call returns the KSerializer stored in static field AlbumTagPageResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumTagPageResultCompanion {
    public final KSerializer serializer() {
        return AlbumTagPageResultSerializer.INSTANCE;
    }
}
