package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the static field UuidListResultSerializer.INSTANCE and allocates nothing.
 */
public final class UuidListResultCompanion {
    public final KSerializer serializer() {
        return UuidListResultSerializer.INSTANCE;
    }
}
