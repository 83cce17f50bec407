/*
 * Supplies the basic premium layout to the shared premium page and keeps the default feature
 * check, so its features area stays hidden.
 */
package pelnozo;

import br.com.brarilia.shoppinglist.R;

public class BasicPremiumFragment extends PremiumBaseFragment
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.premium_basic;
    }
}
