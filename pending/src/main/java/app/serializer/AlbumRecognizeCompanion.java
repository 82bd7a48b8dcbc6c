/*
 * Each call returns the KSerializer stored in static field AlbumRecognizeSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumRecognizeCompanion {
    public final KSerializer serializer() {
        return AlbumRecognizeSerializer.INSTANCE;
    }
}
