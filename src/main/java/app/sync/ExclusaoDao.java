/*
 * Declares the insert of one deletion record, returning the new row id.
 */
package app.sync;

import app.model.Assignment;

public interface ExclusaoDao {
    public long insert(Assignment exclusao);
}
