package item;

/**
 * An entry with a row id.
 */
public interface IdentifiableItem {
    Long getId();
}
