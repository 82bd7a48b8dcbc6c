/*
 * Each call returns the KSerializer stored in static field BitrateSupportModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class BitrateSupportModelCompanion {
    public final KSerializer serializer() {
        return BitrateSupportModelSerializer.INSTANCE;
    }
}
