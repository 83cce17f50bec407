/*
 * Abstract data-binding holder for a list row with a title, a subtitle and three icons. It keeps
 * the bound StoreItem for the implementing subclass to read.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.store.StoreItem;

public abstract class ImageItemBaseBinding extends ViewDataBinding {
  public final RelativeLayout layoutRoot;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final ImageView thirdIcon;

  public final TextView titleView;

  public final TextView subtitleView;

  /**
   * Protected so that the subclass's setItem and executeBindings can store and read the bound
   * item.
   */
  protected StoreItem item;

  protected ImageItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout layoutRoot, ImageView leftIcon, ImageView rightIcon, ImageView thirdIcon,
      TextView titleView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutRoot = layoutRoot;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.thirdIcon = thirdIcon;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

}
