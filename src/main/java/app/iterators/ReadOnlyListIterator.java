/*
 * Base for bidirectional read-only list iterators that keep a cursor index and an end bound.
 * Subclasses implement next and previous, call ensureHasNext or ensureHasPrevious first, and move
 * the cursor with setIndex. The cursor sits between elements, so nextIndex is the index itself and
 * previousIndex is one less. hasPrevious compares against 0, not against the starting index. add,
 * set and remove throw UnsupportedOperationException.
 */
package app.iterators;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public abstract class ReadOnlyListIterator implements ListIterator, kotlin.jvm.internal.markers.KMappedMarker {
    private int index;
    /**
     * Exclusive bound: hasNext holds while index < end, so with index 3 and end 5 two more next
     * calls succeed.
     */
    private int end;

    public ReadOnlyListIterator(int index, int end) {
        this.index = index;
        this.end = end;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getEnd() {
        return this.end;
    }

    public final void setEnd(int end) {
        this.end = end;
    }

    public boolean hasNext() {
        return this.index < this.end;
    }

    public boolean hasPrevious() {
        return this.index > 0;
    }

    public final void ensureHasNext() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
    }

    public final void ensureHasPrevious() {
        if (!this.hasPrevious()) {
            throw new NoSuchElementException();
        }
    }

    @Override
    public int nextIndex() {
        return this.index;
    }

    @Override
    public int previousIndex() {
        return this.index - 1;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void set(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
