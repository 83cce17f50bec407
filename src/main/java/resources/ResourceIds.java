/*
 * Holds one compile-time int constant, which is inlined into the code of every class that uses it.
 */
package resources;

public abstract class ResourceIds {


    public static final int resourceId = 2131886140;
}
