/*
 * Holds fixed integer resource identifiers for three views.
 */
package app.resources2;

public abstract class ViewIds {

    public static final int viewOne = 2131361794;

    public static final int viewThree = 2131361839;

    public static final int viewTwo = 2131361851;
}
