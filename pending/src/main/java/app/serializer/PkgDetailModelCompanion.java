/*
 * Each call returns the KSerializer stored in static field PkgDetailModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class PkgDetailModelCompanion {
    public final KSerializer serializer() {
        return PkgDetailModelSerializer.INSTANCE;
    }
}
