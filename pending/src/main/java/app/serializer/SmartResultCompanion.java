/*
 * Each call returns the KSerializer stored in static field SmartResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class SmartResultCompanion {
    public final KSerializer serializer() {
        return SmartResultSerializer.INSTANCE;
    }
}
