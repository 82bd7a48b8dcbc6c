/*
 * Each call returns the KSerializer stored in static field AppOtaModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AppOtaModelCompanion {
    public final KSerializer serializer() {
        return AppOtaModelSerializer.INSTANCE;
    }
}
