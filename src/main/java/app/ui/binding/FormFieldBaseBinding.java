/*
 * Abstract data-binding holder for a form field. It exposes the TextInputLayout, CheckBox,
 * EditText, Spinner and two TextViews as public final fields, and holds the StoreFilter model that
 * the implementing subclass binds to them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.model.StoreFilter;
import br.com.brarilia.framework.custom_views.EditText;
import br.com.brarilia.framework.custom_views.Spinner;

import com.google.android.material.textfield.TextInputLayout;

public abstract class FormFieldBaseBinding extends ViewDataBinding {
  public final TextInputLayout layoutRoot;

  public final CheckBox checkBox;

  public final EditText editText;

  public final Spinner spinner;

  public final TextView labelView;

  public final TextView errorView;

  /**
   * Protected so that the subclass can store the bound model in its setter and read it in its
   * listeners and in executeBindings.
   */
  protected StoreFilter model;

  protected FormFieldBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout layoutRoot, CheckBox checkBox, EditText editText, Spinner spinner,
      TextView labelView, TextView errorView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutRoot = layoutRoot;
    this.checkBox = checkBox;
    this.editText = editText;
    this.spinner = spinner;
    this.labelView = labelView;
    this.errorView = errorView;
  }

}
