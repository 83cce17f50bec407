/*
 * Presents one stored value as a one-element list with end fixed at 1, so index 0 allows one next
 * call, index 1 allows one previous call, and both return that value.
 */
package app.iterators;

public final class SingleElementIterator extends ReadOnlyListIterator {
    private final Object value;

    public SingleElementIterator(Object value, int index) {
        super(index, 1);
        this.value = value;
    }

    public Object next() {
        this.ensureHasNext();
        this.setIndex(this.getIndex() + 1);
        return this.value;
    }

    public Object previous() {
        this.ensureHasPrevious();
        this.setIndex(this.getIndex() - 1);
        return this.value;
    }
}
