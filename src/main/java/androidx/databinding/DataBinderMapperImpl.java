package androidx.databinding;

/**
 * The data-binding runtime's entry mapper, which the build tools generate in an app and DataBindingUtil
 * creates by this name: it adds the app's mapper (com.dalmerix.cloud.DataBinderMapperImpl, loaded by
 * name on the first lookup, so that rows bound before it is built fail as unknown layouts).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.dalmerix.cloud.DataBinderMapperImpl");
    }
}
