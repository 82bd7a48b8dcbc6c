/*
 * Each call returns the KSerializer stored in static field CheckFavoResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class CheckFavoResultCompanion {
    public final KSerializer serializer() {
        return CheckFavoResultSerializer.INSTANCE;
    }
}
