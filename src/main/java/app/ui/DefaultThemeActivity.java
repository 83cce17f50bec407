package app.ui;

import app.base.BaseToolbarActivity;

import br.com.brarilia.shoppinglist.R;

/**
 * Abstract activity base whose only behaviour is supplying R.color.appBar as the bar color.
 */
public abstract class DefaultThemeActivity extends BaseToolbarActivity {
    @Override
    protected int getBarColorRes() {
        return R.color.appBar;
    }
}
