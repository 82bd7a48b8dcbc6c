package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads TransferLibVersionModelSerializer.INSTANCE, the object's static field; this method builds nothing.
 */
public final class TransferLibVersionModelCompanion {
    public final KSerializer serializer() {
        return TransferLibVersionModelSerializer.INSTANCE;
    }
}
