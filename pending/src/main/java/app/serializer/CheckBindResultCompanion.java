package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the lowercase field CheckBindResultSerializer.instance and allocates nothing.
 */
public final class CheckBindResultCompanion {
    public final KSerializer serializer() {
        return CheckBindResultSerializer.instance;
    }
}
