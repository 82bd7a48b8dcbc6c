/*
 * Each call returns the KSerializer stored in static field AkResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AkResultCompanion {
    public final KSerializer serializer() {
        return AkResultSerializer.INSTANCE;
    }
}
