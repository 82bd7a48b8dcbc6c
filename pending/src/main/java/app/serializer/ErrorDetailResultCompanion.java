/*
 * Each call returns the KSerializer stored in static field ErrorDetailResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class ErrorDetailResultCompanion {
    public final KSerializer serializer() {
        return ErrorDetailResultSerializer.INSTANCE;
    }
}
