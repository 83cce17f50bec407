/*
 * An abstract data source that is also an entity cache and adds no members.
 */
package app.dao;

import app.base.DataSource;
import app.base.EntityCache;

public abstract class FilterDaoBase extends DataSource implements EntityCache {
}
