/*
 * Premium page for the cloud feature; it shows the cloud layout and reveals its features area only
 * when the user holds feature 1.
 */
package pelnozo;

import br.com.brarilia.shoppinglist.R;

public class CloudPremiumFragment extends PremiumBaseFragment
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.premium_cloud;
    }

    @Override
    protected boolean isFeatureEnabled()
    {
        // Feature 1 maps to the softlist_cloud purchase key in PremiumManager.featureKey.
        PremiumManager premiumManager = new PremiumManager(getActivity());
        return premiumManager.hasFeature(1);
    }
}
