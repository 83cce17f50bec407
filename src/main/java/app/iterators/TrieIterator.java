/*
 * Iterates a list held as a trie plus a separate tail array. Positions below the leaf iterator's
 * end are read through leafIterator; later positions come from tail, at index minus that end. The
 * outer index moves on every call, so the two sources stay aligned.
 */
package app.iterators;

public final class TrieIterator extends ReadOnlyListIterator {
    private final Object[] tail;
    private final k_2 leafIterator;

    public TrieIterator(Object[] root, Object[] tail, int index, int end, int buffer) {
        super(index, end);
        this.tail = tail;
        // tailOffset gives the element count before the last 32-wide block; for example, end 70
        // gives 69 & -32 = 64, which bounds the leaf iterator.
        int path = TrieUtils.tailOffset(end);
        index = S5.j_2.g(index, path);
        this.leafIterator = new k_2(root, index, path, buffer);
    }

    public Object next() {
        this.ensureHasNext();
        if (this.leafIterator.hasNext()) {
            this.setIndex(this.getIndex() + 1);
            return this.leafIterator.next();
        } else {
            // elements past the leaf iterator come from the tail array
            Object[] items = this.tail;
            int index = this.getIndex();
            this.setIndex(index + 1);
            return items[index - this.leafIterator.getEnd()];
        }
    }

    public Object previous() {
        this.ensureHasPrevious();
        // Strictly greater: when the index equals the leaf end, the previous element is the leaf's
        // last one, so the call goes to leafIterator.
        if (this.getIndex() > this.leafIterator.getEnd()) {
            Object[] items = this.tail;
            this.setIndex(this.getIndex() - 1);
            return items[this.getIndex() - this.leafIterator.getEnd()];
        } else {
            this.setIndex(this.getIndex() - 1);
            return this.leafIterator.previous();
        }
    }
}
