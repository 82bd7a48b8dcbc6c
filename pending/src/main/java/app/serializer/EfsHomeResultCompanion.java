/*
 * Each call returns the KSerializer stored in static field EfsHomeResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class EfsHomeResultCompanion {
    public final KSerializer serializer() {
        return EfsHomeResultSerializer.INSTANCE;
    }
}
