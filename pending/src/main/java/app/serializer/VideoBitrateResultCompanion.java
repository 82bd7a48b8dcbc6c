/*
 * Each call returns the KSerializer stored in static field VideoBitrateResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class VideoBitrateResultCompanion {
    public final KSerializer serializer() {
        return VideoBitrateResultSerializer.INSTANCE;
    }
}
