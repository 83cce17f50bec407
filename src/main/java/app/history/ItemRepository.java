/*
 * Declares a lookup of a HistoryItemResult by id and an int comparison against a Report.
 */
package app.history;

import app.model.Report;

public interface ItemRepository {
    HistoryItemResult findById(long id);
    int compareItems(final Report ret);
}
