/*
 * Each call returns the KSerializer stored in static field FwOtaModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class FwOtaModelCompanion {
    public final KSerializer serializer() {
        return FwOtaModelSerializer.INSTANCE;
    }
}
