/*
 * A Menu subtype that only restates Menu's setGroupDividerEnabled declaration.
 */
package app.menu;

import android.view.Menu;

public interface GroupDividerMenu extends Menu {
    @Override
    void setGroupDividerEnabled(boolean groupDividerEnabled);
}
