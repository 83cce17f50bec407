/*
 * Base activity that draws edge to edge and connects the toolbar to the navigation component.
 * onCreate inflates the subclass layout through the overridden setContentView, which enables
 * edge-to-edge before inflating, installs the toolbar and applies window insets. onCreate then
 * links the action bar to the NavController in navHostId. Subclasses choose the layout and the bar
 * color. The Up button and the toolbar home item both pop the navigation back stack first and fall
 * back to finishing the activity.
 */
package br.com.brarilia.framework.register_and_list;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.insets.ProtectionLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import java.util.Arrays;

import br.com.brarilia.shoppinglist.R;

public abstract class BaseActivity extends app.nav.BaseActivity {

    private Toolbar toolbar;
    private AppBarConfiguration appBarConfig;
    private NavController navController;

    private void applyWindowInsets() {

        ProtectionLayout protectionLayout = (ProtectionLayout) findViewById(R.id.protectionLayout);
        View contentContainer = findViewById(R.id.contentContainer);
        View root = findViewById(R.id.rootId);

        // Layouts without these views skip all inset and bar-color handling.
        if (protectionLayout == null || contentContainer == null) return;

        int barColor = ContextCompat.getColor(this, getBarColorRes());

        int navColor = ContextCompat.getColor(this, R.color.navigationBar);

        if (Build.VERSION.SDK_INT >= 29) {
            getWindow().setNavigationBarContrastEnforced(false);
        }

        protectionLayout.setProtections(Arrays.<androidx.core.view.insets.Protection>asList(
                new androidx.core.view.insets.ColorProtection(2, barColor)
        ));

        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(getWindow(), protectionLayout);
        // A luminance above 0.5 asks for dark system-bar icons; e.g. white (1.0) gives a light
        // appearance, while black (0.0) keeps light icons.
        boolean isStatusBarLight = ColorUtils.calculateLuminance(barColor) > 0.5;
        boolean isNavBarLight = ColorUtils.calculateLuminance(navColor) > 0.5;
        controller.setAppearanceLightStatusBars(isStatusBarLight);
        controller.setAppearanceLightNavigationBars(isNavBarLight);

        // Pads the content container by the system bars plus the display cutout, and returns the
        // insets unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(contentContainer,
                (v, insets) -> {
                    Insets innerPadding =
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()
                                    | WindowInsetsCompat.Type.displayCutout());
                    v.setPadding(innerPadding.left, innerPadding.top,
                            innerPadding.right, innerPadding.bottom);
                    return insets;
                });

        // Forces an inset pass so the padding is applied even if insets were already dispatched.
        ViewCompat.requestApplyInsets(contentContainer);

    }

    protected abstract int getBarColorRes();

    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A navHostId view must exist whenever the layout has a toolbar, or findNavController
        // throws.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            navController = Navigation.findNavController(this, R.id.navHostId);
            appBarConfig = new AppBarConfiguration.Builder()
                    .build();

            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            NavController controller = Navigation.findNavController(this, R.id.navHostId);
            // When the back stack cannot pop, the activity finishes unless a subclass overrides
            // canNavigateUp to return false; the item is consumed either way.
            if (!controller.popBackStack()) {
                if (canNavigateUp()) finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController controller = Navigation.findNavController(this, R.id.navHostId);
        return NavigationUI.navigateUp(controller, appBarConfig)
                || super.onSupportNavigateUp();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Edge-to-edge is enabled before inflation and insets are applied after it, because
        // applyWindowInsets looks up views in the new layout.
        androidx.activity.EdgeToEdge.enable(this);
        super.setContentView(layoutResID);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        applyWindowInsets();
    }

    protected boolean canNavigateUp() {
        return true;
    }

}
