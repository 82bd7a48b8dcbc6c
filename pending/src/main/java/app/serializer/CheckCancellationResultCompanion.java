/*
 * Each call returns the same KSerializer stored in static field
 * CheckCancellationResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class CheckCancellationResultCompanion {
    public final KSerializer serializer() {
        return CheckCancellationResultSerializer.INSTANCE;
    }
}
