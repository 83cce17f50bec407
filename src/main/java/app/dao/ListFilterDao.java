/*
 * An abstract data source for list filters that adds a lookup by key_id.
 */
package app.dao;

import app.base.DataSource;
import app.model.ListFilter;

public abstract class ListFilterDao extends DataSource {
    public abstract ListFilter findByKeyId(String key);
}
