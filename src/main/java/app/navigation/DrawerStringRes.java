package app.navigation;

/**
 * Two int constants passed as the indicator's content-description resource ids.
 */
public abstract class DrawerStringRes {
    public static final int drawerClosedDescRes = 2131886640;
    public static final int drawerOpenDescRes = 2131886639;
}
