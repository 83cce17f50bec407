package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name (written by hand, as the data-binding generator would
 * write it): it hands layouts to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new br.com.brarilia.shoppinglist.DataBinderMapperImpl());
  }
}
