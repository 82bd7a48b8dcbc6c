/*
 * Each call returns the KSerializer stored in static field TaskIdResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class TaskIdResultCompanion {
    public final KSerializer serializer() {
        return TaskIdResultSerializer.INSTANCE;
    }
}
