package androidx.databinding;

/**
 * The app's root binding mapper, as the data binding compiler generates it: DataBindingUtil finds
 * the binding of a layout through the app module's mapper and the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.lorbevel.browser.DataBinderMapperImpl());
    }
}
