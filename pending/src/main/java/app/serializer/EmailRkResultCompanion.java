/*
 * Each call returns the KSerializer stored in static field EmailRkResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class EmailRkResultCompanion {
    public final KSerializer serializer() {
        return EmailRkResultSerializer.INSTANCE;
    }
}
