/*
 * Each call returns the KSerializer stored in static field UuidPageResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class UuidPageResultCompanion {
    public final KSerializer serializer() {
        return UuidPageResultSerializer.INSTANCE;
    }
}
