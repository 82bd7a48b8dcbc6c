/*
 * Each call returns the KSerializer stored in static field ErrorDetailModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class ErrorDetailModelCompanion {
    public final KSerializer serializer() {
        return ErrorDetailModelSerializer.INSTANCE;
    }
}
