package br.com.brarilia.framework;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.brarilia.framework.databinding.SpinnerItemBinding;
import br.com.brarilia.shoppinglist.R;

/**
 * Binding mapper of the framework module (written by hand: the data-binding generator is not
 * used). It maps the spinner row layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (layoutId == R.layout.framework_spinner_item || layoutId == R.layout.framework_spinner_dropdown_item) {
      return new SpinnerItemBinding(bindingComponent, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/framework_spinner_item_0".equals(tag)) {
      return R.layout.framework_spinner_item;
    } else if ("layout/framework_spinner_dropdown_item_0".equals(tag)) {
      return R.layout.framework_spinner_dropdown_item;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
