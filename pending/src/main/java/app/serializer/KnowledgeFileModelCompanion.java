/*
 * Each call returns the KSerializer stored in static field KnowledgeFileModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class KnowledgeFileModelCompanion {
    public final KSerializer serializer() {
        return KnowledgeFileModelSerializer.INSTANCE;
    }
}
