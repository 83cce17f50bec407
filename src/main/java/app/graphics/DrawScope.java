/*
 * Declares draw calls for circles, images, paths, rounded rectangles, rectangles and ovals. Each
 * call takes an alpha, a style Item, a Z_2 argument and an integer quality argument. Accessors
 * give the draw context, layout direction, center and size. Default blend mode and filter quality
 * integers are read once into a shared constants holder.
 */
package app.graphics;

import A0.e_2;
import A0.t_2;

import W.M_2;
import W.N_2;
import W.Z_2;
import W.c0_2;
import W.l0_2;

public interface DrawScope extends e_2 {

	DrawScopeConstants constants = DrawScopeConstants.INSTANCE;

	void drawCircle(long center, float radius, long color, float alpha,
			Item style, Z_2 colorFilter, int drawImageFilterQuality);

	void drawImage(N_2 image, long offset, long size, long targetSize,
			float alpha, Item style, Z_2 colorFilter, int drawImageFilterQuality);

	void drawPath(l0_2 path, N_2 brush, float alpha,
			Item style, Z_2 colorFilter, int drawImageFilterQuality);

	void drawRoundRect(long color, long topLeft, long size, long cornerRadius,
			Item style, float alpha, Z_2 colorFilter, int drawImageFilterQuality);

	void drawRect(N_2 brush, long topLeft, long size, float alpha,
			Item style, Z_2 colorFilter, int drawImageFilterQuality);

	void fillPath(l0_2 path, long color, float alpha,
			Item style, Z_2 colorFilter, int drawImageFilterQuality);

	DrawContext getDrawContext();

	t_2 getLayoutDirection();

	long getCenter();

	void drawOval(long p0, long p1, long p2, float p3, Item p4, Z_2 p5, int p6);

	long getSize();

	/**
	 * Singleton with a private constructor; both integers are computed once at class
	 * initialization from M_2.a.B() and c0_2.a.a().
	 */
	final class DrawScopeConstants {
		static final DrawScopeConstants INSTANCE                = new DrawScopeConstants();
		private static final int        DEFAULT_BLEND_MODE      = M_2.a.B();
		private static final int        DEFAULT_FILTER_QUALITY  = c0_2.a.a();

		private DrawScopeConstants() {}

		public final int getDefaultBlendMode() {
			return DEFAULT_BLEND_MODE;
		}

		public final int getDefaultFilterQuality() {
			return DEFAULT_FILTER_QUALITY;
		}
	}
}
