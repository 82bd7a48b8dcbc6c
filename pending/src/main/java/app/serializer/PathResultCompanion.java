/*
 * Each call returns the KSerializer stored in static field PathResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class PathResultCompanion {
    public final KSerializer serializer() {
        return PathResultSerializer.INSTANCE;
    }
}
