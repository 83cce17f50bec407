package model;

import base.BaseRecord;

/**
 * A grouping row that wraps one record.
 */
public interface WrappedEntity {
    BaseRecord unwrap();
}
