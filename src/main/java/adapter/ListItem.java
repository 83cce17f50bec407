package adapter;

/**
 * A list row with an id.
 */
public interface ListItem {
    Long getId();
}
