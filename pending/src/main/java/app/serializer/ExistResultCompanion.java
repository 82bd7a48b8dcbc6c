/*
 * Each call returns the KSerializer stored in static field ExistResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class ExistResultCompanion {
    public final KSerializer serializer() {
        return ExistResultSerializer.INSTANCE;
    }
}
