package listing;

/**
 * A list row that tells the list's diff whether another row is the same item and has the same
 * content.
 */
public interface DiffAwareItem {
    boolean isSameItem(Object other);

    boolean hasSameContent(Object other);
}
