/*
 * Holds an int index and a long ID; BaseFragment.clearCheckedItem uses the index as a view ID to
 * find the referenced view.
 */
package br.com.brarilia.framework.register_and_list;

public class ItemRef {

    private int index;
    private long id;

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndex(int value) {
        this.index = value;
    }
}
