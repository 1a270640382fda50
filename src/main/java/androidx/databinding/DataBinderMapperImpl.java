package androidx.databinding;

/**
 * The mapper that the data binding compiler generates for an app; the build runs no binding
 * compiler, so it is written here. DataBindingUtil creates it and asks it for the binding of each
 * layout; it hands them to the app's own DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.brivirel.myclockfree.DataBinderMapperImpl());
    }
}
