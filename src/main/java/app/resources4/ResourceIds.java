package app.resources4;

/**
 * Holds three fixed integer identifiers as shared named constants.
 */
public abstract class ResourceIds
{
    public static final int titleId = 2131296730;
    public static final int itemId = 2131297114;
    public static final int pageId = 2131297375;
}
