/*
 * Each call returns the KSerializer stored in static field TwoFactorTotpResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class TwoFactorTotpResultCompanion {
    public final KSerializer serializer() {
        return TwoFactorTotpResultSerializer.INSTANCE;
    }
}
