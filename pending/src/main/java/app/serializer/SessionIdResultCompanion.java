/*
 * Each call returns the KSerializer stored in static field SessionIdResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class SessionIdResultCompanion {
    public final KSerializer serializer() {
        return SessionIdResultSerializer.INSTANCE;
    }
}
