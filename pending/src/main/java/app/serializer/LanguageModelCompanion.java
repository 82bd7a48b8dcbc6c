/*
 * Each call returns the KSerializer stored in static field LanguageModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class LanguageModelCompanion {
    public final KSerializer serializer() {
        return LanguageModelSerializer.INSTANCE;
    }
}
