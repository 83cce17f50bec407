/*
 * Rounds a float up to the next whole number, for example 2.1f to 3.0f, then converts it with
 * MathUtils.toInt.
 */
package app.util2;

import math.MathUtils;

public abstract class CeilingUtils {

    public static final int ceilToInt(float floating) {
        float ceilValue = (float) Math.ceil(floating);
        return MathUtils.toInt(ceilValue);
    }
}
