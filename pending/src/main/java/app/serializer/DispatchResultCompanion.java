/*
 * Each call returns the KSerializer stored in static field DispatchResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class DispatchResultCompanion {
    public final KSerializer serializer() {
        return DispatchResultSerializer.INSTANCE;
    }
}
