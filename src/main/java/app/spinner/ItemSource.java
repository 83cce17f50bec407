package app.spinner;

import java.util.List;

/**
 * Items a spinner shows as they are, without a background load.
 */
public interface ItemSource {
    List getItems();
}
