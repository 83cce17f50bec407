/*
 * Data binding mapper that turns this module's four layout resources into their binding classes by
 * checking the root view's tag. It also lists the library and framework mappers it depends on.
 * Layout ids are first mapped to local constants 1 to 4, and the switch picks the binding class
 * for each constant.
 */
package br.com.brarilia.shoppinglist;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.FormFieldBindingImpl;
import app.ui.binding.ImageItemBindingImpl;
import app.ui.binding.RadioItemBindingImpl;
import app.ui.binding.ScrollListBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_SELECTSTORELISTFRAGMENTITEM = 1;

  private static final int LAYOUT_STOREDETAILS = 2;

  private static final int LAYOUT_STORELISTFRAGMENT = 3;

  private static final int LAYOUT_STORELISTFRAGMENTITEM = 4;

  /**
   * SparseIntArray.get returns 0 for an id that was never put, and the > 0 checks treat that as a
   * layout this mapper does not handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(br.com.brarilia.shoppinglist.R.layout.select_store_list_fragment_item, LAYOUT_SELECTSTORELISTFRAGMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(br.com.brarilia.shoppinglist.R.layout.store_details, LAYOUT_STOREDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(br.com.brarilia.shoppinglist.R.layout.store_list_fragment, LAYOUT_STORELISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(br.com.brarilia.shoppinglist.R.layout.store_list_fragment_item, LAYOUT_STORELISTFRAGMENTITEM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Bindings for layouts not listed here are looked up in these two mappers.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new br.com.brarilia.framework.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // An untagged root of a known layout throws. A tag that is not the expected
      // "layout/<name>_0" form throws IllegalArgumentException in its case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SELECTSTORELISTFRAGMENTITEM: {
          if ("layout/select_store_list_fragment_item_0".equals(tag)) {
            return new RadioItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for select_store_list_fragment_item is invalid. Received: " + tag);
        }
        case  LAYOUT_STOREDETAILS: {
          if ("layout/store_details_0".equals(tag)) {
            return new FormFieldBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_details is invalid. Received: " + tag);
        }
        case  LAYOUT_STORELISTFRAGMENT: {
          if ("layout/store_list_fragment_0".equals(tag)) {
            return new ScrollListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_list_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_STORELISTFRAGMENTITEM: {
          if ("layout/store_list_fragment_item_0".equals(tag)) {
            return new ImageItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for store_list_fragment_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Tags look like "layout/<name>_0"; unknown tags give 0.
    if ("layout/select_store_list_fragment_item_0".equals(tag)) {
      return br.com.brarilia.shoppinglist.R.layout.select_store_list_fragment_item;
    } else if ("layout/store_details_0".equals(tag)) {
      return br.com.brarilia.shoppinglist.R.layout.store_details;
    } else if ("layout/store_list_fragment_0".equals(tag)) {
      return br.com.brarilia.shoppinglist.R.layout.store_list_fragment;
    } else if ("layout/store_list_fragment_item_0".equals(tag)) {
      return br.com.brarilia.shoppinglist.R.layout.store_list_fragment_item;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BR.nameOf(localId);
  }
}
