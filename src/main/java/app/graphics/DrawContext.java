/*
 * Exposes a canvas, a rectangle drawer and a settable draw time.
 */
package app.graphics;

import W.Q_2;

public interface DrawContext {
	public RectDrawer getRectDrawer();
    Q_2 getCanvas();
    long getDrawTime();
    void setDrawTime(long p0);
	
}
