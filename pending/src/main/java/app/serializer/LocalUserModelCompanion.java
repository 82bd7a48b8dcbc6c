/*
 * Each call returns the KSerializer stored in static field LocalUserModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class LocalUserModelCompanion {
    public final KSerializer serializer() {
        return LocalUserModelSerializer.INSTANCE;
    }
}
