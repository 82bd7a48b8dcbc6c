/*
 * JsonCodec subclass that adds nothing, passing the tree encoder and serializers module to its
 * parent.
 */
package json;

import kotlinx.serialization.modules.SerializersModule;

public final class TreeEncoderList extends JsonCodec {

    public TreeEncoderList(JsonTreeEncoder treeEncoder, SerializersModule module) {
        super(treeEncoder, module);
    }

}
