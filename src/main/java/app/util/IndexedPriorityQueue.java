/*
 * Stores the heap as two parallel arrays indexed by heap position, priorities and handles, and
 * every swap moves both together and rewrites slotIndex for the two handles, so remove can locate
 * an entry directly. insert appends at the end and sifts up; remove moves the last entry into the
 * gap, shrinks the heap, sifts it whichever way restores order, then pushes the handle back onto
 * the free chain for reuse.
 */
package app.util;

/**
 * Binary min-heap of int priorities. Each inserted entry gets a stable handle
 * that can later be used to remove it.
 */
public final class IndexedPriorityQueue {
    private int[] priorities = new int[16];
    private int[] handles = new int[16];
    // handle -> heap position; a free handle links to the next free handle
    private int[] slotIndex;
    private int size;
    private int freeHead;

    /**
     * Chains each free handle i to i + 1, so the link 16, equal to the capacity, marks the end of
     * the chain and triggers growth in allocateSlot.
     */
    public IndexedPriorityQueue() {
        int[] slots = new int[16];
        for (int i = 0; i < 16; i++) {
            slots[i] = i + 1;
        }
        slotIndex = slots;
    }

    /**
     * Copying the old array over the fresh i + 1 chain keeps live positions and free links; from
     * capacity 16 with freeHead 16 this returns handle 16 and leaves freeHead at 17.
     */
    private int allocateSlot() {
        int cap = slotIndex.length;
        if (freeHead >= cap) {
            int newCap = cap * 2;
            int[] newSlots = new int[newCap];
            for (int i = 0; i < newCap; i++) {
                newSlots[i] = i + 1;
            }
            System.arraycopy(slotIndex, 0, newSlots, 0, cap);
            slotIndex = newSlots;
        }
        int handle = freeHead;
        freeHead = slotIndex[handle];
        return handle;
    }

    private void ensureCapacity(int needed) {
        if (needed <= priorities.length) return;
        int newCap = priorities.length * 2;
        int[] newP = new int[newCap];
        int[] newH = new int[newCap];
        System.arraycopy(priorities, 0, newP, 0, priorities.length);
        System.arraycopy(handles, 0, newH, 0, handles.length);
        priorities = newP;
        handles = newH;
    }

    private void freeSlot(int handle) {
        slotIndex[handle] = freeHead;
        freeHead = handle;
    }

    /**
     * Children of start are 2*start+1 and 2*start+2, positions from size/2 on are leaves, and on a
     * tie the left child is taken.
     */
    private void siftDown(int start0) {
        int start = start0;
        int[] p = priorities;
        int half = size >> 1;
        while (start < half) {
            int rightChild = (start + 1) << 1;
            int leftChild = rightChild - 1;
            int min;
            if (rightChild < size && p[rightChild] < p[leftChild]) {
                if (p[rightChild] < p[start]) { swap(rightChild, start); min = rightChild; } else break;
            } else {
                if (p[leftChild] < p[start]) { swap(leftChild, start); min = leftChild; } else break;
            }
            start = min;
        }
    }

    private void siftUp(int start0) {
        int j = start0;
        int[] p = priorities;
        int v = p[j];
        while (j > 0) {
            // The parent of j is (j - 1) / 2, e.g. 3 and 4 both give 1; v stays at p[j] after each
            // swap, and an equal parent stops the climb.
            int parent = ((j + 1) >> 1) - 1;
            if (p[parent] <= v) break;
            swap(parent, j);
            j = parent;
        }
    }

    private void swap(int a, int b) {
        int[] p = priorities;
        int[] h = handles;
        int[] s = slotIndex;
        int tp = p[a]; p[a] = p[b]; p[b] = tp;
        int th = h[a]; h[a] = h[b]; h[b] = th;
        s[h[a]] = a;
        s[h[b]] = b;
    }

    /** Returns the stable handle of the new entry. */
    public int insert(int priority) {
        ensureCapacity(size + 1);
        int pos = size++;
        int handle = allocateSlot();
        priorities[pos] = priority;
        handles[pos] = handle;
        slotIndex[handle] = pos;
        siftUp(pos);
        return handle;
    }

    /** Returns the minimum priority, or [defaultValue] if the queue is empty. */
    public int peek(int defaultValue) {
        if (size <= 0) return defaultValue;
        return priorities[0];
    }

    /** Remove the item identified by [handle] from the heap. */
    public void remove(int handle) {
        // The handle must be live: a freed handle's slot holds a free-chain link, not a heap
        // position.
        int pos = slotIndex[handle];
        int last = size - 1;
        swap(pos, last);
        size--;
        siftUp(pos);
        siftDown(pos);
        // Must come after the swap, which writes this handle's slot; freeing earlier would lose
        // the free link.
        freeSlot(handle);
    }
}
