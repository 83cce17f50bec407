package item;

/**
 * An entry that shows a name, e.g. in a spinner.
 */
public interface NamedItem {
    String getDisplayName();
}
