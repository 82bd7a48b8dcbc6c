/*
 * Each call returns the KSerializer stored in static field NvmeAttributeModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class NvmeAttributeModelCompanion {
    public final KSerializer serializer() {
        return NvmeAttributeModelSerializer.INSTANCE;
    }
}
