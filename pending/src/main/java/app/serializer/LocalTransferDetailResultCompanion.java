/*
 * Each call returns the same KSerializer stored in static field
 * LocalTransferDetailResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class LocalTransferDetailResultCompanion {
    public final KSerializer serializer() {
        return LocalTransferDetailResultSerializer.INSTANCE;
    }
}
