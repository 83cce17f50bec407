/*
 * Fixed-size segment of atomic slots whose count comes from SemaphoreKt's segment size, the same
 * value r() reports.
 */
package sync;

import E5.i_2;

import b6.A_2;
import b6.D_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends A_2 {
    /**
     * One AtomicReferenceArray slot per position, sized once at construction.
     */
    private final AtomicReferenceArray slots = new AtomicReferenceArray(SemaphoreKt.access$getSegmentSize$p());

    public SemaphoreSegment(long id, SemaphoreSegment previous, int count) {
        super(id, previous, count);
    }

    @Override
    public int r() {
        return SemaphoreKt.access$getSegmentSize$p();
    }

    @Override
    public void s(int index, Throwable cause, i_2 context) {
        // Marks the slot at index with the TAKEN token before calling t(); cause and context are
        // not used.
        D_2 taken = SemaphoreKt.access$getTAKEN$p();
        getSlots().set(index, taken);
        t();
    }

    @Override
    public String toString() {
        // Prints the inherited c field as the id.
        return "SemaphoreSegment[id=" + c + ", hashCode=" + hashCode() + ']';
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }
}
