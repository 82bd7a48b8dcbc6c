/*
 * Each call returns the KSerializer stored in static field RegisterResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class RegisterResultCompanion {
    public final KSerializer serializer() {
        return RegisterResultSerializer.INSTANCE;
    }
}
