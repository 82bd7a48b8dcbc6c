package app.serializer;

import kotlinx.serialization.KSerializer;
import com.dalmerix.cloud.bean.NetInfoModelSerializer;

/**
 * Reads the field "serializer" from com.dalmerix.cloud.bean, not an INSTANCE in this package.
 */
public final class NetInfoModelCompanion {
    public final KSerializer serializer() {
        return NetInfoModelSerializer.serializer;
    }
}
