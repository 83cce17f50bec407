package br.com.brarilia.framework.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the spinner row layouts (framework_spinner_item, framework_spinner_dropdown_item), written by hand as the
 * data-binding generator would: variable 1 (item) is shown as its text in the root TextView.
 */
public class SpinnerItemBinding extends ViewDataBinding {
    private final TextView textView;
    private Object item;
    private long mDirtyFlags = -1L;

    public SpinnerItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.textView = (TextView) root;
        this.textView.setTag(null);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            this.item = variable;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        textView.setText(item == null ? null : item.toString());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}
