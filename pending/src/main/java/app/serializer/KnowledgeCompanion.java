/*
 * Each call returns the KSerializer stored in static field KnowledgeSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class KnowledgeCompanion {
    public final KSerializer serializer() {
        return KnowledgeSerializer.INSTANCE;
    }
}
