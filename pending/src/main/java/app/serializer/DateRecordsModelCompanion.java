/*
 * Each call returns the KSerializer stored in static field DateRecordsModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class DateRecordsModelCompanion {
    public final KSerializer serializer() {
        return DateRecordsModelSerializer.INSTANCE;
    }
}
