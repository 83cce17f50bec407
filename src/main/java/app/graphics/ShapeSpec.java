/*
 * Abstract Item giving stroke cap, join, width, path effect and miter limit; it always passes null
 * to Item's constructor.
 */
package app.graphics;

import W.m0_2;

public abstract class ShapeSpec extends Item {

	public abstract int getCap();

	public abstract int getJoin();

	public abstract float getStrokeWidth();

	public abstract m0_2 getPathEffect();

	public abstract float getMiterLimit();

	protected ShapeSpec() {
		super(null);
	}
}
