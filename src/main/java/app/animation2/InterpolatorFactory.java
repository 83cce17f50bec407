/*
 * Builds Android PathInterpolator objects either from two cubic Bézier control points or from an
 * arbitrary Path. The public static methods forward to a nested package-private class that makes
 * the constructor calls.
 */
package app.animation2;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public abstract class InterpolatorFactory {
	public static android.view.animation.Interpolator createCubicInterpolator(float controlX1, float controlY1, float controlX2, float controlY2)
    { return InterpolatorFactoryImpl.createCubicInterpolator(controlX1, controlY1, controlX2, controlY2); }
	
	/**
	 * Holds the only PathInterpolator constructor calls; both public factory methods delegate here
	 * unchanged.
	 */
	abstract static class InterpolatorFactoryImpl {
		static Interpolator createCubicInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
			return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
		}

		static Interpolator createPathInterpolator(Path path) {
			return new PathInterpolator(path);
		}
	}
	
	public static android.view.animation.Interpolator createPathInterpolator(android.graphics.Path path)
    { return InterpolatorFactoryImpl.createPathInterpolator(path); }
}
