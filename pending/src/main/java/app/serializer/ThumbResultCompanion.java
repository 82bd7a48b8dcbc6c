/*
 * Each call returns the KSerializer stored in static field ThumbResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class ThumbResultCompanion {
    public final KSerializer serializer() {
        return ThumbResultSerializer.INSTANCE;
    }
}
