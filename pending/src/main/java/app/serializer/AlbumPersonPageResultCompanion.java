/*
 * Each call returns the KSerializer stored in static field
 * AlbumPersonPageResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumPersonPageResultCompanion {
    public final KSerializer serializer() {
        return AlbumPersonPageResultSerializer.INSTANCE;
    }
}
