package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads the static field ActionIntSerializer.INSTANCE; this method builds no serializer.
 */
public final class ActionIntCompanion {
    public final KSerializer serializer() {
        return ActionIntSerializer.INSTANCE;
    }
}
