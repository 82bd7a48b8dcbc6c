package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns UuidListResultSerializer.instance, which is a lowercase field, and allocates nothing.
 */
public final class UuidListResultCompanion {
    public final KSerializer serializer() {
        return UuidListResultSerializer.instance;
    }
}
