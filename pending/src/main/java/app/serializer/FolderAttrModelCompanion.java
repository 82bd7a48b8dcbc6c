/*
 * Each call returns the KSerializer stored in static field FolderAttrModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class FolderAttrModelCompanion {
    public final KSerializer serializer() {
        return FolderAttrModelSerializer.INSTANCE;
    }
}
