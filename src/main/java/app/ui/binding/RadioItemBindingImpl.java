/*
 * Binds a StoreItem to a radio row. The radio button follows item.selected, and the title shows
 * the code of the item's entity. Observation and flags mirror the image row: 0x1 for the item, 0x2
 * for its entity and 0x4 for a full invalidation. Only the reads that depend on a changed source
 * are redone, so an entity-only change leaves the radio button alone.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import bindings.CompoundButtonBindings;
import bindings.TextViewBindings;

import br.com.brarilia.shoppinglist.R;

public class RadioItemBindingImpl extends RadioItemBaseBinding {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The image field is filled from slot 4, which is found through the thirdIcon id. The
        // radio button in slot 2, the title in slot 1 and the root in slot 0 are tagged views.
        sViewsWithIds.put(R.id.subtitleView, 3);
        sViewsWithIds.put(R.id.thirdIcon, 4);
    }

    private long mDirtyFlags = -1L;

    public RadioItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private RadioItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2,
            (android.widget.RelativeLayout) bindings[0], (android.widget.ImageView) bindings[4], (android.widget.RadioButton) bindings[2],
            (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[3]
        );
        this.layoutRoot.setTag(null);
        this.radioButton.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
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
            // Flag 0x4 satisfies both the 0x5 and the 0x7 masks, so a full invalidation rebinds
            // both the radio button and the title.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((app.store.StoreItem) object, fieldId);
            case 1 :
                return onChangeModel((app.model.StoreFilter) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(app.store.StoreItem Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModel(app.model.StoreFilter Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the item; any other id returns false.
        if (1 == variableId) {
            setItem((app.store.StoreItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(app.store.StoreItem Item) {
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.store.StoreItem Item = item;
        java.lang.String javaLangStringCode = null;
        app.model.StoreFilter modelItemEntity = null;
        boolean modelItemSelected = false;

        if ((dirtyFlags & 0x7L) != 0) {

            // selected depends only on the item, so it is read for flags 0x1 or 0x4. An
            // entity-only change, flag 0x2, skips the read.
            if ((dirtyFlags & 0x5L) != 0) {

                    if (Item != null) {
                        // read item.selected
                        modelItemSelected = Item.getSelected();
                    }
            }

                if (Item != null) {
                    // read item.entity
                    modelItemEntity = Item.getEntity();
                }
            // Re-registers field 1 against the entity found in this pass, so a replaced entity's
            // notifications stop reaching this row.
            updateRegistration(1, modelItemEntity);


                if (modelItemEntity != null) {
                    // read item.entity.code
                    javaLangStringCode = modelItemEntity.getCode();
                }
        }
        // Uses the same 0x5 mask as the read. For example, flags 0x2 update the title but never
        // reset the radio button with the default false.
        if ((dirtyFlags & 0x5L) != 0) {

            CompoundButtonBindings.setCheckedIfChanged(this.radioButton, modelItemSelected);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindings.setTextIfChanged(this.titleView, javaLangStringCode);
        }
    }
}
