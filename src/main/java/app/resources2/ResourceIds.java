/*
 * Holds one fixed integer resource identifier, named itemId.
 */
package app.resources2;

public abstract class ResourceIds {

    public static final int itemId = 2131755008;

}
