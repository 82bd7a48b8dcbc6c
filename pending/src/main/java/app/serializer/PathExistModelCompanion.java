/*
 * Each call returns the KSerializer stored in static field PathExistModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class PathExistModelCompanion {
    public final KSerializer serializer() {
        return PathExistModelSerializer.INSTANCE;
    }
}
