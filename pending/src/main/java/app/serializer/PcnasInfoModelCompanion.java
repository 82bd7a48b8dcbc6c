/*
 * Each call returns the KSerializer stored in static field PcnasInfoModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class PcnasInfoModelCompanion {
    public final KSerializer serializer() {
        return PcnasInfoModelSerializer.INSTANCE;
    }
}
