/*
 * Each call returns the KSerializer stored in static field BindTokenResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class BindTokenResultCompanion {
    public final KSerializer serializer() {
        return BindTokenResultSerializer.INSTANCE;
    }
}
