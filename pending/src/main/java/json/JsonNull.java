/*
 * Singleton JSON primitive whose content string is the literal text null; serializer() returns
 * CreateAlbumTask.EmptySet, matching the CreateAlbumTask class named in its annotation.
 */
package json;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable(with = CreateAlbumTask.class)
public final class JsonNull extends JsonPrimitive {
    public static final JsonNull INSTANCE = new JsonNull();

    public final KSerializer serializer() {
        return CreateAlbumTask.EmptySet;
    }

    @Override
    public final String contentString() {
        return "null";
    }
}
