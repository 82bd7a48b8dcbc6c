/*
 * Each call returns the KSerializer stored in static field
 * AlbumPersonCoverResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumPersonCoverResultCompanion {
    public final KSerializer serializer() {
        return AlbumPersonCoverResultSerializer.INSTANCE;
    }
}
