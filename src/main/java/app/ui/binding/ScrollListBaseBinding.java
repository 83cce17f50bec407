/*
 * Abstract data-binding holder exposing a scroll view and a recycler view. It has no bound
 * variables.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import br.com.brarilia.framework.custom_views.RecyclerView;

public abstract class ScrollListBaseBinding extends ViewDataBinding {
  public final ScrollView scrollView;

  public final RecyclerView recyclerView;

  protected ScrollListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView scrollView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.recyclerView = recyclerView;
  }

}
