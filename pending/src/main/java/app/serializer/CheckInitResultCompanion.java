package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads CheckInitResultSerializer.INSTANCE, the object's static field; this method builds nothing.
 */
public final class CheckInitResultCompanion {
    public final KSerializer serializer() {
        return CheckInitResultSerializer.INSTANCE;
    }
}
