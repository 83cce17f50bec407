package app.ui;

import app.theme.ThemeBaseActivity;

public abstract class DefaultThemeActivity extends ThemeBaseActivity {
    /**
     * Same resource id as the other base activities; change them together.
     */
    @Override
    protected int getBarColorRes() {
        return 2131099864;
    }
}
