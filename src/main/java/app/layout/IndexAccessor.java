/*
 * Declares item lookup by index and a step to another index.
 */
package app.layout;

public interface IndexAccessor {
    Object getItem(int index);
    int getNext(int index);
}
