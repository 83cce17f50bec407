/*
 * Holds one shared e_2 value, created once from g_2.a(1.0f, 1.0f).
 */
package app.graphics;

import A0.e_2;
import A0.g_2;

public abstract class DefaultScale {
	private static final e_2 unitScale  = g_2.a(1.0f, 1.0f);

	public static final e_2 getUnitScale() { return unitScale; }
}
