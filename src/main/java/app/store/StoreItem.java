/*
 * Wraps a StoreFilter as an adapter list item with a selection flag. Identity comparison uses the
 * entity id, while content comparison uses the entity code plus the selected flag, so toggling
 * selection counts as a content change.
 */
package app.store;

import adapter.ListItem;
import base.BaseRecord;
import model.ListEntity;
import app.model.StoreFilter;

import java.util.List;

public class StoreItem extends ListEntity implements ListItem {

    public StoreFilter entity;
    public int position;
    private boolean selected;

    @Override
    public Long getId() {
        return entity.getId();
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public BaseRecord getRecord() {
        return getEntity();
    }

    /**
     * The argument is cast to StoreItem, so any other type throws ClassCastException.
     */
    @Override
    public boolean isSameItem(Object e) {
        return hasSameId((StoreItem) e);
    }

    @Override
    public boolean hasSameContent(Object e) {
        return sameStoreAs((StoreItem) e);
    }

    /**
     * Stores are leaf items, so there is no child list.
     */
    @Override
    public List getChildren() {
        return null;
    }

    /**
     * Both records null gives true and exactly one null gives false. When both are present, the
     * result is true only if the codes are equal and the selected flags match.
     */
    public boolean sameStoreAs(StoreItem obj) {
        boolean resultado = getRecord() == null ? true : (obj.getRecord() != null);
        if (getRecord() == null && obj.getRecord() != null) {
            resultado = false;
        }
        if (getRecord() != null && obj.getRecord() != null) {
            resultado = getEntity().getCode().equals(obj.getEntity().getCode())
                    && getSelected() == obj.getSelected();
        }
        return resultado;
    }

    public boolean hasSameId(StoreItem obj) {
        return getId().equals(obj.getId());
    }

    public int getPosition() {
        return position;
    }

    public StoreFilter getEntity() {
        return entity;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
