/*
 * JsonCodec subclass that adds nothing, passing the tree encoder and serializers module to its
 * parent.
 */
package json;

import kotlinx.serialization.modules.SerializersModule;

public final class TreeEncoderMap extends JsonCodec {

    public TreeEncoderMap(JsonTreeEncoder treeEncoder, SerializersModule module) {
        super(treeEncoder, module);
    }

}
