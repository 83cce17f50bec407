package utils;

import base.BaseRecord;

import java.util.List;

/**
 * Lookups in lists of records.
 */
public class ListUtils {
    /**
     * The first record whose id equals the given id, or null.
     */
    public static BaseRecord findById(List list, Long id) {
        for (Object obj : list) {
            BaseRecord record = (BaseRecord) obj;
            if (record.getId() != null && record.getId().equals(id)) {
                return record;
            }
        }
        return null;
    }
}
