package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the static field CheckBindResultSerializer.INSTANCE and allocates nothing.
 */
public final class CheckBindResultCompanion {
    public final KSerializer serializer() {
        return CheckBindResultSerializer.INSTANCE;
    }
}
