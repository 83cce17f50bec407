/*
 * Two int constants assigned in a static initializer, so they are not compile-time constants.
 */
package app.resources3;

public abstract class DimensionIds {
   public static final int firstDimensionId;
   public static final int secondDimensionId;

   static {
      firstDimensionId = 2131165279;
      secondDimensionId = 2131165280;
   }
}
