package app.filter;

/**
 * A record that carries the server's global id.
 */
public interface FilterRecord {
    void setGlobalId(Long globalId);
}
