/*
 * Two sort directions, ascending then descending, in declared order.
 */
package app.query;

public enum SortOrder {
    ASC,
    DESC;
}
