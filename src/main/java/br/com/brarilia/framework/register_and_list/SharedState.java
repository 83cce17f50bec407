package br.com.brarilia.framework.register_and_list;

import androidx.lifecycle.Q_2;

/**
 * Holds the current tab index, selected item and a free-form value; clearCheckedItem expects that
 * value to be an ItemRef. All start as 0 or null.
 */
public class SharedState extends Q_2 {

    private int tabIndex;
    private Object value;
    private ChangeEvent item;

    public ChangeEvent getItem() {
        return item;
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
    
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setValue(Object selected) {
        this.value = selected;
    }

}
