/*
 * Each call returns the KSerializer stored in static field RecordModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class RecordModelCompanion {
    public final KSerializer serializer() {
        return RecordModelSerializer.INSTANCE;
    }
}
