/*
 * Tells SwipeActionCallback whether its host fragment is in selection mode.
 */
package app.dao2;

public interface SelectionHost {
    boolean isSelectionMode();
}
