/*
 * Walks an array between a start index and an exclusive end: next reads at the index and then
 * advances, while previous steps back and then reads, so alternating calls return the same
 * element.
 */
package app.iterators;

public final class ArrayIterator extends ReadOnlyListIterator {
    private final Object[] array;

    public ArrayIterator(Object[] array, int index, int end) {
        super(index, end);
        this.array = array;
    }

    public Object next() {
        this.ensureHasNext();
        Object[] items = this.array;
        int index = this.getIndex();
        this.setIndex(index + 1);
        return items[index];
    }

    public Object previous() {
        this.ensureHasPrevious();
        Object[] items = this.array;
        this.setIndex(this.getIndex() - 1);
        return items[this.getIndex()];
    }
}
