/*
 * Each call returns the KSerializer stored in static field FileAttrModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class FileAttrModelCompanion {
    public final KSerializer serializer() {
        return FileAttrModelSerializer.INSTANCE;
    }
}
