package listing;

/**
 * An adapter that hands out the item at a position.
 */
public interface ItemProvider {
    Object getItem(int position);
}
