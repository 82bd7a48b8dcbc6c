/*
 * Each call returns the KSerializer stored in static field MdModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class MdModelCompanion {
    public final KSerializer serializer() {
        return MdModelSerializer.INSTANCE;
    }
}
