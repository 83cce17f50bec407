package app.text;

public abstract class InterpolationKt {
    /**
     * Example: lerp(10, 20, 0.25) = 0.75*10 + 0.25*20 = 12.5. A fraction outside 0..1 extrapolates
     * past the endpoints.
     */
    public static final float lerp(float start, float stop, float fraction) {
        return ((1 - fraction) * start) + (fraction * stop);
    }
}
