/*
 * Abstract data-binding holder for a selectable row with an image, a radio button, a title and a
 * subtitle. It keeps the bound StoreItem for the implementing subclass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.store.StoreItem;

public abstract class RadioItemBaseBinding extends ViewDataBinding {
  public final RelativeLayout layoutRoot;

  public final ImageView image;

  public final RadioButton radioButton;

  public final TextView titleView;

  public final TextView subtitleView;

  /**
   * Protected so that the subclass can store and read the bound item when binding.
   */
  protected StoreItem item;

  protected RadioItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout layoutRoot, ImageView image, RadioButton radioButton, TextView titleView,
      TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutRoot = layoutRoot;
    this.image = image;
    this.radioButton = radioButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

}
