/*
 * Each call returns the KSerializer stored in static field RkResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class RkResultCompanion {
    public final KSerializer serializer() {
        return RkResultSerializer.INSTANCE;
    }
}
