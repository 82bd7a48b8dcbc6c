package androidx.databinding;

/**
 * The data-binding runtime's entry mapper, which the build tools generate in an app and DataBindingUtil
 * creates by this name: it adds the app's mapper (com.dalmerix.cloud.DataBinderMapperImpl), which
 * brings its library mappers in with it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dalmerix.cloud.DataBinderMapperImpl());
    }
}
