/*
 * Shows the code of a StoreItem's entity in the title view. Two objects are observed: the item as
 * local field 0 (flag 0x1) and its StoreFilter entity as local field 1 (flag 0x2). Flag 0x4 marks
 * a full invalidation. Each executeBindings re-registers field 1 against the item's current
 * entity, so the observation follows the entity as it changes.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import bindings.TextViewBindings;

import br.com.brarilia.shoppinglist.R;

public class ImageItemBindingImpl extends ImageItemBaseBinding {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Icons and subtitle are found by id into slots 2 to 5. The root in slot 0 and the title
        // in slot 1 are tagged views.
        sViewsWithIds.put(R.id.rightIcon, 2);
        sViewsWithIds.put(R.id.subtitleView, 3);
        sViewsWithIds.put(R.id.thirdIcon, 4);
        sViewsWithIds.put(R.id.leftIcon, 5);
    }

    private long mDirtyFlags = -1L;

    public ImageItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ImageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: the item and its entity.
        super(bindingComponent, root, 2,
            (android.widget.RelativeLayout) bindings[0], (android.widget.ImageView) bindings[5], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[4],
            (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[3]
        );
        this.layoutRoot.setTag(null);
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
            // Flag 0x4 alone is enough to run executeBindings fully, because both of its blocks
            // test mask 0x7.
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
    /**
     * Fires when the currently registered entity reports a whole-object change (fieldId 0), so its
     * new code is shown even though the item itself did not change.
     */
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

        if ((dirtyFlags & 0x7L) != 0) {



                if (Item != null) {
                    // read item.entity
                    modelItemEntity = Item.getEntity();
                }
            // Registers the entity found in this pass as field 1, replacing whichever entity was
            // watched before.
            updateRegistration(1, modelItemEntity);


                if (modelItemEntity != null) {
                    // read item.entity.code
                    javaLangStringCode = modelItemEntity.getCode();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindings.setTextIfChanged(this.titleView, javaLangStringCode);
        }
    }
}
