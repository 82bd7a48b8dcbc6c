/*
 * Each call returns the KSerializer stored in static field EnableResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class EnableResultCompanion {
    public final KSerializer serializer() {
        return EnableResultSerializer.INSTANCE;
    }
}
