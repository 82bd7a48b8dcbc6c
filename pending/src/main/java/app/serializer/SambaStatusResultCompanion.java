/*
 * Each call returns the KSerializer stored in static field SambaStatusResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class SambaStatusResultCompanion {
    public final KSerializer serializer() {
        return SambaStatusResultSerializer.INSTANCE;
    }
}
