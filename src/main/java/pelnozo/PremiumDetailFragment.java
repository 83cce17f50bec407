/*
 * Premium page that shows the detail layout; a tap on its details area sends type 5 to the detail
 * screen.
 */
package pelnozo;

import br.com.brarilia.shoppinglist.R;

public class PremiumDetailFragment extends PremiumBaseFragment
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.premium_detail;
    }
}
