package adapter;

/**
 * Gives the row view type (a layout id) for a list position.
 */
public interface ViewTypeProvider {
    int getItemViewType(int position);
}
