/*
 * Each call returns the KSerializer stored in static field McTaskResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class McTaskResultCompanion {
    public final KSerializer serializer() {
        return McTaskResultSerializer.INSTANCE;
    }
}
