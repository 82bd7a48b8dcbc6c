/*
 * Each call returns the KSerializer stored in static field RecordPageResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class RecordPageResultCompanion {
    public final KSerializer serializer() {
        return RecordPageResultSerializer.INSTANCE;
    }
}
