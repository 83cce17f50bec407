package br.com.brarilia.framework.register_and_list;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.insets.ProtectionLayout;

import java.util.Arrays;

import app.graphics.ColorMath;
import app.graphics.InsetValues;
import app.layout.ColorIds;
import app.layout.ViewIds;
import app.nav.NavActivity;
import app.navcontroller.NavControllers;
import app.navcontroller.ScreenNavigator;
import app.navigation.AppBarSettings;
import app.navigation.AppBarUtils;
import app.resources.DrawableLoader;
import app.windowinsets.InsetsController;
import app.windowinsets.ViewInsets;
import app.windowinsets.WindowInsetsData;
import app.windowinsets.WindowInsetsHelper;

/**
 * Base activity that inflates the subclass layout, wires an optional toolbar to the navigation
 * host and pads content for system bars.
 */
public abstract class BaseActivity extends NavActivity {

    private Toolbar toolbar;
    private AppBarSettings appBarConfig;
    private ScreenNavigator navController;

    private void applyWindowInsets() {

        ProtectionLayout protectionLayout = (ProtectionLayout) findViewById(ViewIds.protectionLayout);
        View contentContainer = findViewById(ViewIds.contentContainer);
        View root = findViewById(ViewIds.rootId);

        // Layouts missing either the protection layout or the content container skip all inset and
        // bar color handling.
        if (protectionLayout == null || contentContainer == null) return;

        int barColor = DrawableLoader.getColor(this, getBarColorRes());

        int navColor = DrawableLoader.getColor(this, ColorIds.navigationBar);

        // setNavigationBarContrastEnforced exists only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            getWindow().setNavigationBarContrastEnforced(false);
        }

        protectionLayout.setProtections(Arrays.<androidx.core.view.insets.b_2>asList(
                new androidx.core.view.insets.a_2(2, barColor)
        ));

        InsetsController controller =
                WindowInsetsHelper.getInsetsController(getWindow(), protectionLayout);
        // Luminance above 0.5 counts as light, which asks for dark status and navigation bar
        // icons.
        boolean isStatusBarLight = ColorMath.luminance(barColor) > 0.5;
        boolean isNavBarLight = ColorMath.luminance(navColor) > 0.5;
        controller.setLightStatusBars(isStatusBarLight);
        controller.setLightNavigationBars(isNavBarLight);

        // Content is padded by the system bars and display cutout together; the insets are
        // returned unconsumed so child views still receive them.
        ViewInsets.setOnApplyWindowInsetsListener(contentContainer,
                (v, insets) -> {
                    InsetValues innerPadding =
                            insets.getInsets(WindowInsetsData.Type.systemBars()
                                    | WindowInsetsData.Type.displayCutout());
                    v.setPadding(innerPadding.left, innerPadding.top,
                            innerPadding.right, innerPadding.bottom);
                    return insets;
                });

        // Requests a fresh inset pass so the listener runs even if insets were dispatched before
        // it was set.
        ViewInsets.requestApplyInsets(contentContainer);

    }

    protected abstract int getBarColorRes();

    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through the overridden setContentView below, so insets are applied before
        // navigation is wired. Navigation is wired only for layouts with a toolbar.
        setContentView(getLayoutRes());
        this.toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            s0(toolbar);
            navController = NavControllers.find(this, ViewIds.navHostId);
            appBarConfig = new AppBarSettings.Builder()
                    .build();

            AppBarUtils.setupActionBar(this, navController, appBarConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home first pops the navigation back stack; when nothing is left, the activity finishes
        // unless canNavigateUp returns false.
        if (item.getItemId() == android.R.id.home) {
            ScreenNavigator controller = NavControllers.find(this, ViewIds.navHostId);
            if (!controller.popBackStack()) {
                if (canNavigateUp()) finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean q0() {
        ScreenNavigator controller = NavControllers.find(this, ViewIds.navHostId);
        return AppBarUtils.navigateUp(controller, appBarConfig)
                || super.q0();
    }

    @Override
    public void setContentView(int layoutResID) {
        androidx.activity.s_2.a(this);
        super.setContentView(layoutResID);
        this.toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            s0(toolbar);
        }
        // Runs after every layout change because the views it looks up belong to the new layout.
        applyWindowInsets();
    }

    /**
     * Subclasses return false to keep the activity open when home is pressed with an empty back
     * stack.
     */
    protected boolean canNavigateUp() {
        return true;
    }

}
