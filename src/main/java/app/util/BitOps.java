/*
 * Static helpers: a binary search over an int array and a trailing-zero-bit count for a long.
 */
package app.util;

public abstract class BitOps {
    public static final int numberOfTrailingZeros(final long i) {
        return countTrailingZeros(i);
    }

    /**
     * The array must be sorted ascending; returns a matching index or -(insertion point + 1), e.g.
     * [1,3,5] with key 4 returns -3.
     */
    public static final int binarySearch(final int[] array, final int key) {
        var low = 0;
        var high = array.length - 1;
        while (low <= high) {
            final var mid = (low + high) >>> 1;
            final var midVal = array[mid];
            if (key > midVal) {
                low = mid + 1;
            } else if (key < midVal) {
                high = mid - 1;
            }
            else {
                return mid;
            }
        }
        return -(low + 1);
    }

    /**
     * Tests the low 32, 16, 8, then 4 bits; for 64, only the 4-bit mask is zero, giving 4 + 2 = 6;
     * zero returns -1.
     */
    private static final int countTrailingZeros(long x) {
        int count = 0;

        if ((x & 0xFFFFFFFFL) == 0) {
            count += 32;
            x >>= 32;
        }
        if ((x & 0xFFFFL) == 0) {
            count += 16;
            x >>= 16;
        }
        if ((x & 0xFFL) == 0) {
            count += 8;
            x >>= 8;
        }
        if ((x & 0xFL) == 0) {
            count += 4;
            x >>= 4;
        }

        if ((x & 1L) != 0) return count;
        if ((x & 2L) != 0) return count + 1;
        if ((x & 4L) != 0) return count + 2;
        if ((x & 8L) != 0) return count + 3;

        return -1;
    }
}
