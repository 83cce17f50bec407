package app.iterators;

public abstract class TrieUtils {
    // Index of the 32-wide segment selected at the given shift.
    public static final int indexAt(int index, int shift) {
        return index >> shift & 31;
    }

    public static final H.f_2 emptyNode() {
        return j_2.c.a();
    }

    /**
     * Other slots stay null. Only slot 0 holds the value.
     */
    public static final Object[] singletonArray(Object value) {
        Object[] array = new Object[32];
        array[0] = value;
        return array;
    }

    // Number of elements before the last 32-wide block.
    public static final int tailOffset(int size) {
        return size - 1 & -32;
    }
}
