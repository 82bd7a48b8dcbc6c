package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads KnowledgeFilePageResultSerializer.instance, a lowercase field; no object is created here.
 */
public final class KnowledgeFilePageResultCompanion {
    public final KSerializer serializer() {
        return KnowledgeFilePageResultSerializer.instance;
    }
}
