package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads the lowercase field ActionIntSerializer.instance; this method builds no serializer.
 */
public final class ActionIntCompanion {
    public final KSerializer serializer() {
        return ActionIntSerializer.instance;
    }
}
