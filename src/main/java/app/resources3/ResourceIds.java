/*
 * Three int constants, set in a static initializer rather than inline. This keeps them out of the
 * compile-time constants that compilers inline into callers.
 */
package app.resources3;

public abstract class ResourceIds {
   public static final int firstResourceId;
   public static final int secondResourceId;
   public static final int thirdResourceId;

   static {
      firstResourceId = 2130968625;
      secondResourceId = 2130969292;
      thirdResourceId = 2130969537;
   }
}
