package recycler;

/**
 * A row holder that carries its selection details.
 */
public interface SelectionViewHolder {
    SelectionDetails getSelectionHelper();
}
