/*
 * Each call returns the KSerializer stored in static field LetterTagsModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class LetterTagsModelCompanion {
    public final KSerializer serializer() {
        return LetterTagsModelSerializer.INSTANCE;
    }
}
