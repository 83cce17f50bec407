/*
 * An abstract data source for temporary ids that adds a lookup by table name and item id.
 */
package app.dao;

import app.base.DataSource;
import app.model.Contact;

public abstract class TemporaryIdDao extends DataSource {
    public abstract Contact findByTableAndItem(String tableName, long itemId);
}
