/*
 * Each call returns the KSerializer stored in static field TaskProgressResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class TaskProgressResultCompanion {
    public final KSerializer serializer() {
        return TaskProgressResultSerializer.INSTANCE;
    }
}
