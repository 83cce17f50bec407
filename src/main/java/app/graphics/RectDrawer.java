/*
 * Single-method callback that draws a rectangle given by its edges and an integer blend mode.
 */
package app.graphics;

/**
 * See {@link DrawContext#getRectDrawer()}
 *
 */
public interface RectDrawer {
  void drawRect(float left, float top, float right, float bottom,
                   final int modeBlend);
}
