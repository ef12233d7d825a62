/*
 * Turns the root view of an inflated layout into its binding object, for six layouts. Two lookups
 * share the work: INTERNAL_LAYOUT_ID_LOOKUP maps a resource id to a local case number for
 * getDataBinder, and InnerLayoutIdLookup maps the root view's tag string back to a resource id for
 * getLayoutId. getDataBinder first translates the id. It then requires the view's tag to equal the
 * one expected tag for that layout before it constructs the binding. Ids that are not registered
 * give null rather than an error.
 */
package mom.social.socialmom;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mom.social.socialmom.databinding.ActivitySuperMomVerificationBindingImpl;
import mom.social.socialmom.databinding.ActivitySuperMomVerificationDetailBindingImpl;
import mom.social.socialmom.databinding.ActivitySupermomToolsBindingImpl;
import mom.social.socialmom.databinding.RowOptionBindingImpl;
import mom.social.socialmom.databinding.RowProfileVerificationBindingImpl;
import mom.social.socialmom.databinding.SuperMomTools2BindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local case numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 is
   * kept to mean "layout not handled here".
   */
  private static final int LAYOUT_ACTIVITYSUPERMOMVERIFICATION = 1;

  private static final int LAYOUT_ACTIVITYSUPERMOMVERIFICATIONDETAIL = 2;

  private static final int LAYOUT_ACTIVITYSUPERMOMTOOLS = 3;

  private static final int LAYOUT_ROWOPTION = 4;

  private static final int LAYOUT_ROWPROFILEVERIFICATION = 5;

  private static final int LAYOUT_SUPERMOMTOOLS2 = 6;

  /**
   * Sized for exactly the six layouts registered in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_super_mom_verification, LAYOUT_ACTIVITYSUPERMOMVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_super_mom_verification_detail, LAYOUT_ACTIVITYSUPERMOMVERIFICATIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_supermom_tools, LAYOUT_ACTIVITYSUPERMOMTOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_option, LAYOUT_ROWOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_profile_verification, LAYOUT_ROWPROFILEVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.super_mom_tools_2, LAYOUT_SUPERMOMTOOLS2);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.row_option yields 4, while an id that is not registered yields 0 and
    // falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout, a root view that carries no tag is an error, not a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the single tag ending in "_0". A row_option view with any other tag
      // raises IllegalArgumentException, and the message names the tag it received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSUPERMOMVERIFICATION: {
          if ("layout/activity_super_mom_verification_0".equals(tag)) {
            return new ActivitySuperMomVerificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_super_mom_verification is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUPERMOMVERIFICATIONDETAIL: {
          if ("layout/activity_super_mom_verification_detail_0".equals(tag)) {
            return new ActivitySuperMomVerificationDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_super_mom_verification_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUPERMOMTOOLS: {
          if ("layout/activity_supermom_tools_0".equals(tag)) {
            return new ActivitySupermomToolsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_supermom_tools is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWOPTION: {
          if ("layout/row_option_0".equals(tag)) {
            return new RowOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_option is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWPROFILEVERIFICATION: {
          if ("layout/row_profile_verification_0".equals(tag)) {
            return new RowProfileVerificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_profile_verification is invalid. Received: " + tag);
        }
        case  LAYOUT_SUPERMOMTOOLS2: {
          if ("layout/super_mom_tools_2_0".equals(tag)) {
            return new SuperMomTools2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for super_mom_tools_2 is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids absent from the lookup, since every case either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the first view's tag is checked. No layout here has a multi-view case, so even a
    // correctly tagged view leads to null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The holder's static block runs on first access to the class, so this table is filled only when
   * convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Keys must stay identical to the tag strings compared in getDataBinder, or getLayoutId and
   * getDataBinder will disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_super_mom_verification_0", R.layout.activity_super_mom_verification);
      sKeys.put("layout/activity_super_mom_verification_detail_0", R.layout.activity_super_mom_verification_detail);
      sKeys.put("layout/activity_supermom_tools_0", R.layout.activity_supermom_tools);
      sKeys.put("layout/row_option_0", R.layout.row_option);
      sKeys.put("layout/row_profile_verification_0", R.layout.row_profile_verification);
      sKeys.put("layout/super_mom_tools_2_0", R.layout.super_mom_tools_2);
    }
  }
}
