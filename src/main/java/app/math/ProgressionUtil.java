/*
 * Computes the last value a stepped progression reaches without passing its end, using a modulo
 * that stays non-negative for negative inputs.
 */
package app.math;

public abstract class ProgressionUtil {

    private static final int positiveModulo(int value, int mod) {
        int remainder = value % mod;
        return remainder >= 0 ? remainder : remainder + mod;
    }

    private static final int modularDistance(int v1, int v2, int mod) {
        return positiveModulo(positiveModulo(v1, mod) - positiveModulo(v2, mod), mod);
    }

    // Last element reached when stepping from start towards end.
    public static final int progressionLast(int start, int end, int step) {
        if (step > 0) {
            // For example, start 1, end 10, step 4: the distance is (10 mod 4 - 1 mod 4) mod 4 =
            // 1, so the last value is 9.
            return start < end ? end - modularDistance(end, start, step) : end;
        } else if (step < 0) {
            return start > end ? end + modularDistance(start, end, -step) : end;
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }
}
