/*
 * Each call returns the KSerializer stored in static field BindListResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class BindListResultCompanion {
    public final KSerializer serializer() {
        return BindListResultSerializer.INSTANCE;
    }
}
