/*
 * Wraps a DrawContext as a RectDrawer that forwards each rectangle, with all five arguments
 * unchanged, to the context's canvas method a.
 */
package app.graphics;

public abstract class DrawHelper {
  public static RectDrawer wrap ( DrawContext drawContext ) {
    return createRectDrawer( drawContext );
  }

  private static final RectDrawer createRectDrawer (
      DrawContext drawContext ) {
    // getCanvas is called on every draw, so a canvas replaced in the context later is picked up.
    return new RectDrawer () {
      @Override
      public void drawRect ( float left, float top, float right,
          float bottom, int blendMode ) {
        drawContext.getCanvas().a ( left, top, right, bottom, blendMode );
      }
    };
  }
  
}
