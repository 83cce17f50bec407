/*
 * Activity-scoped ViewModel, obtained through BaseFragment.getStateModel, that holds the current
 * tab index, an untyped selected value, the current ChangeEvent item and an owner key. Its fields
 * are plain values, so the setters notify no observers and readers must fetch the values again.
 */
package br.com.brarilia.framework.register_and_list;

import androidx.lifecycle.ViewModel;

public class SharedState extends ViewModel {

    private int tabIndex;
    private Object value;
    private ChangeEvent item;
    private int ownerKey;

    public ChangeEvent getItem() {
        return item;
    }

    public int getOwnerKey() {
        return ownerKey;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public Object getValue() {
        return value;
    }

    public void setItem(ChangeEvent item) {
        this.item = item;
    }
    
    public void setOwnerKey(int ownerKey) {
        this.ownerKey = ownerKey;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setValue(Object selected) {
        this.value = selected;
    }

}
