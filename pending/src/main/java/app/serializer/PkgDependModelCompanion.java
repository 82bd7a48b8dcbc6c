/*
 * Each call returns the KSerializer stored in static field PkgDependModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class PkgDependModelCompanion {
    public final KSerializer serializer() {
        return PkgDependModelSerializer.INSTANCE;
    }
}
