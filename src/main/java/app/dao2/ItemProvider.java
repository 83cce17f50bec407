/*
 * Supplies the ItemData found at a given position.
 */
package app.dao2;

public interface ItemProvider {
    ItemData getItem(int pos);
}
