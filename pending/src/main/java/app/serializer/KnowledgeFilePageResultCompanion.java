package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads KnowledgeFilePageResultSerializer.INSTANCE, the object's static field; no object is created here.
 */
public final class KnowledgeFilePageResultCompanion {
    public final KSerializer serializer() {
        return KnowledgeFilePageResultSerializer.INSTANCE;
    }
}
