package model;

import base.BaseRecord;

import listing.DiffAwareItem;

import java.util.List;

/**
 * A list row that wraps a stored record and may carry child records. Id and table name are the
 * wrapped record's.
 */
public abstract class ListEntity extends BaseRecord implements DiffAwareItem {
    public abstract BaseRecord getRecord();

    public abstract List getChildren();

    public abstract String getSubtitle();

    public abstract boolean isSameItem(Object other);

    public abstract boolean hasSameContent(Object other);

    @Override
    public void setId(Long id) {
        getRecord().setId(id);
    }

    @Override
    public String getTableName() {
        return getRecord().getTableName();
    }
}
