/*
 * Turns overflow menu icons on or off.
 */
package menus;

import android.annotation.SuppressLint;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Shows the icons of overflow menu items.
 */
public class MenuHelper {

    /**
     * MenuBuilder is library-restricted API, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    public static void setIconsVisible(Menu menu, boolean visible) {
        // Menus of any other type are left unchanged.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(visible);
        }
    }
}
