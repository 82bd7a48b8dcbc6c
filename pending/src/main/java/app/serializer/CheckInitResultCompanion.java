package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads CheckInitResultSerializer.instance, a lowercase field; this method builds nothing.
 */
public final class CheckInitResultCompanion {
    public final KSerializer serializer() {
        return CheckInitResultSerializer.instance;
    }
}
