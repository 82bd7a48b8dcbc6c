/*
 * Each call returns the same KSerializer stored in static field
 * AlbumSearchHistoryResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumSearchHistoryResultCompanion {
    public final KSerializer serializer() {
        return AlbumSearchHistoryResultSerializer.INSTANCE;
    }
}
