/*
 * Premium page for reports; it shows the reports layout and reveals its features area only when
 * feature 2, the reports purchase key, is owned.
 */
package pelnozo;

import br.com.brarilia.shoppinglist.R;

public class ReportsPremiumFragment extends PremiumBaseFragment
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.premium_reports;
    }

    @Override
    protected boolean isFeatureEnabled()
    {
        PremiumManager premiumManager = new PremiumManager(getActivity());
        return premiumManager.hasFeature(2);
    }
}
