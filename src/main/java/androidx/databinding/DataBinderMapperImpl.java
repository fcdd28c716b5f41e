package androidx.databinding;

/** What the data-binding compiler generates: the runtime's DataBindingUtil finds the app's mapper here. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.valsatia.ui.DataBinderMapperImpl());
        addMapper(new app.binding.DataBinderMapperImpl());
    }
}
