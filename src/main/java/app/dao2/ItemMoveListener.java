/*
 * Receives row moves and removals from SwipeActionCallback's drag and swipe handling.
 */
package app.dao2;

public interface ItemMoveListener {
    boolean canMove(int fromPosition, int toPosition);
    void removeItemAt(int position);
}
