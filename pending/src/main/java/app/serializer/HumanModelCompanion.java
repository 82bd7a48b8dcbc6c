package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads the lowercase field HumanModelSerializer.instance rather than an INSTANCE field.
 */
public final class HumanModelCompanion {
    public final KSerializer serializer() {
        return HumanModelSerializer.instance;
    }
}
