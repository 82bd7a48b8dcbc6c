package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads TransferLibVersionModelSerializer.instance, a lowercase field; this method builds nothing.
 */
public final class TransferLibVersionModelCompanion {
    public final KSerializer serializer() {
        return TransferLibVersionModelSerializer.instance;
    }
}
