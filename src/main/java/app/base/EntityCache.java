package app.base;

/**
 * A data source that can load one entity by its id.
 */
public interface EntityCache {
    /**
     * Returns null when no row has this id.
     */
    Object findById(long id);
}
