/*
 * Each call returns the same KSerializer stored in static field
 * AlbumSearchHistoryModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumSearchHistoryModelCompanion {
    public final KSerializer serializer() {
        return AlbumSearchHistoryModelSerializer.INSTANCE;
    }
}
