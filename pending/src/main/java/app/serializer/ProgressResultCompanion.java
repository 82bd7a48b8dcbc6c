/*
 * Each call returns the KSerializer stored in static field ProgressResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class ProgressResultCompanion {
    public final KSerializer serializer() {
        return ProgressResultSerializer.INSTANCE;
    }
}
