package app.ui;

import app.base.BaseToolbarActivity;

public abstract class DefaultThemeActivity extends BaseToolbarActivity {
    /**
     * Same resource id as the other base activities; change them together.
     */
    @Override
    protected int getBarColorRes() {
        return 2131099864;
    }
}
