package model;

/**
 * A record with a sort order.
 */
public interface CountableEntity {
    void setSortOrder(Integer sortOrder);
}
