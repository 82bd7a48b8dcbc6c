/*
 * Each call returns the KSerializer stored in static field BcInfoModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class BcInfoModelCompanion {
    public final KSerializer serializer() {
        return BcInfoModelSerializer.INSTANCE;
    }
}
