/*
 * Each call returns the KSerializer stored in static field CodeResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class CodeResultCompanion {
    public final KSerializer serializer() {
        return CodeResultSerializer.INSTANCE;
    }
}
