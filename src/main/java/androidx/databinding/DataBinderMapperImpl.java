package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates. It merges the app's mapper, which brings in its own
 * dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new mom.social.socialmom.DataBinderMapperImpl());
  }
}
