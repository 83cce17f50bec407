/*
 * Binds a StoreFilter both ways to a checkbox, an edit text and a spinner. setModel registers the
 * model as observed field 0, marks it dirty and requests a rebind. executeBindings then reads
 * companyId, pageNumber and code, builds a spinner adapter from them and pushes everything into
 * the views. The three inverse listeners carry user edits back into the model. mDirtyFlags is
 * shared under the object lock: bit 0x1 means the model changed, and bit 0x2 means a full
 * invalidation, which is also the only time the listeners get attached.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.spinner.ItemAdapter;
import app.lists2.CategoryListLinker;
import app.model.StoreFilter;
import bindings.TextViewBindings;
import listbindings.SpinnerBindings;

import br.com.brarilia.shoppinglist.R;

public class FormFieldBindingImpl extends FormFieldBaseBinding {

    /**
     * Maps view ids to slots in the bindings array for views found by id. Slots 0 to 3 hold the
     * root, edit text, spinner and checkbox, whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.inputLayout, 4);
        sViewsWithIds.put(R.id.warningView, 5);
        sViewsWithIds.put(R.id.labelView, 6);
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll immediately replaces this with 2.
     */
    private long mDirtyFlags = -1L;

    private final LinearLayout rootLayout;

    /**
     * Writes the checkbox state, as an Integer, into the model's pageNumber. Nothing is written
     * while no model is bound.
     */
    private androidx.databinding.InverseBindingListener checkedListener =
        new androidx.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                Integer checkedValue =
                    SpinnerBindings.getCheckedAsInteger(checkBox);
                StoreFilter modelVal = model;
                if (modelVal != null) {
                    modelVal.setPageNumber(checkedValue);
                }
            }
        };
    /**
     * Copies the edit text's current string into the model's code.
     */
    private androidx.databinding.InverseBindingListener textListener =
        new androidx.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                String callbackArg_0 = TextViewBindings.getTextString(editText);
                StoreFilter modelVal = model;
                if (modelVal != null) {
                    modelVal.setCode(callbackArg_0);
                }
            }
        };
    /**
     * Writes the spinner's selected item id into the model's companyId.
     */
    private androidx.databinding.InverseBindingListener selectionListener =
        new androidx.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                long selectedValue =
                    SpinnerBindings.getSelectedItemIdValue(spinner);
                StoreFilter modelVal = model;
                if (modelVal != null) {
                    modelVal.setCompanyId(selectedValue);
                }
            }
        };
    public FormFieldBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots cover indices 0 to 6: four tagged views plus the three ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private FormFieldBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is the observed model, registered at index 0 in setModel.
        super(bindingComponent, root, 1,
            (com.google.android.material.textfield.TextInputLayout) bindings[4], (android.widget.CheckBox) bindings[3], (br.com.brarilia.framework.custom_views.EditText) bindings[1], (br.com.brarilia.framework.custom_views.Spinner) bindings[2],
            (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[5]
        );
        this.checkBox.setTag(null);
        this.editText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.spinner.setTag(null);
        setRootTag(root);
        // Sets flag 0x2, so the first executeBindings both pushes values, since 0x2 falls inside
        // mask 0x3, and attaches the inverse listeners.
        invalidateAll();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, which drops a pending 0x1. Nothing is lost, because
            // the value block also runs for 0x2.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((app.model.StoreFilter) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(app.model.StoreFilter Model, int fieldId) {
        // Only a fieldId of 0 marks the model dirty. Notifications for any other field id return
        // false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the model. Any other id is rejected with false.
        if (1 == variableId) {
            setModel((app.model.StoreFilter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(app.model.StoreFilter Model) {
        // Moves the change observer from the previous model to this one, so edits to a replaced
        // model no longer mark this binding dirty.
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so that changes arriving during binding set bits for
        // the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.model.StoreFilter Model = model;

        java.lang.Long modelCompanyId = null;
        java.lang.Integer modelPageNumber = null;
        java.lang.String modelCode = null;
        long androidDatabindingsViewDataBindingSafeUnboxModelCompanyId = 0;
        ItemAdapter spinnerAdapter = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (Model != null) {
                    // read model.companyId
                    modelCompanyId = Model.getCompanyId();
                    // read model.pageNumber
                    modelPageNumber = Model.getPageNumber();
                    // read model.code
                    modelCode = Model.getCode();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(model.companyId)
                androidDatabindingsViewDataBindingSafeUnboxModelCompanyId = ViewDataBinding.safeUnbox(modelCompanyId);
                // read CategoryListLinker.createAdapter(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(model.companyId), model)
                spinnerAdapter = CategoryListLinker.createAdapter(getRoot().getContext(), androidDatabindingsViewDataBindingSafeUnboxModelCompanyId, Model);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            listbindings.SpinnerBindings.setCheckedFromInteger(this.checkBox, modelPageNumber);
            bindings.TextViewBindings.setTextIfChanged(this.editText, modelCode);
            // The adapter is installed before the selected id is applied, so the id is looked up
            // in the freshly built adapter.
            listbindings.SpinnerBindings.setSpinnerAdapter(this.spinner, spinnerAdapter);
            listbindings.SpinnerBindings.setSelectedItemId(this.spinner, androidDatabindingsViewDataBindingSafeUnboxModelCompanyId);
        }
        // Listeners are attached only on a full invalidation, not on every model change. For
        // example, flags 0x1 update the values but skip this block.
        if ((dirtyFlags & 0x2L) != 0) {

            listbindings.SpinnerBindings.setCheckedListener(this.checkBox, checkedListener);
            bindings.TextViewBindings.setTextWatcher(this.editText, null, null, null, textListener);
            listbindings.SpinnerBindings.setSpinnerInverseListener(this.spinner, selectionListener);
        }
    }
}
