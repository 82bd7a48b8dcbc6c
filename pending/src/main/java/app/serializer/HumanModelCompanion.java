package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads the static field HumanModelSerializer.INSTANCE.
 */
public final class HumanModelCompanion {
    public final KSerializer serializer() {
        return HumanModelSerializer.INSTANCE;
    }
}
