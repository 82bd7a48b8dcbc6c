/*
 * Each call returns the KSerializer stored in static field McTaskModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class McTaskModelCompanion {
    public final KSerializer serializer() {
        return McTaskModelSerializer.INSTANCE;
    }
}
