package app.ui;

import br.com.brarilia.framework.register_and_list.BaseActivity;
import br.com.brarilia.shoppinglist.R;

/**
 * Activity base whose only behaviour is supplying R.color.appBar as the bar color.
 */
public abstract class RegisterActivityBase extends BaseActivity {
    @Override
    protected int getBarColorRes() {
        return R.color.appBar;
    }
}
