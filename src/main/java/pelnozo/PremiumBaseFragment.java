/*
 * Base for the premium pages: each subclass supplies a layout and may override isFeatureEnabled.
 * onCreateView inflates that layout, underlines the header, wires a tap on the details area to
 * open PremiumDetailActivity, and shows the features area when the feature is owned. The
 * showingDetails flag is saved with the instance state, and when it is true on recreation the
 * details screen opens again.
 */
package pelnozo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.premium.PremiumDetailActivity;

public abstract class PremiumBaseFragment extends androidx.fragment.app.Fragment
{
    private TextView headerView;
    private LinearLayout detailsLayout;
    private LinearLayout featureLayout;
    private boolean showingDetails;

    protected PremiumBaseFragment()
    {
        showingDetails = false;
    }

    private void openDetails(boolean flag)
    {
        // Type extra for PremiumDetailActivity: 0 for the basic page, 1 for cloud, 2 for reports
        // and 5 for the detail page.
        int i = 0;
        if(this instanceof CloudPremiumFragment)
            i = 1;
        else
        if(this instanceof ReportsPremiumFragment)
            i = 2;
        if(this instanceof PremiumDetailFragment)
            i = 5;
        Intent intent = new Intent(getActivity(), PremiumDetailActivity.class);
        intent.putExtra("TYPE", i);
        startActivity(intent);
    }

    protected abstract int getLayoutId();

    /**
     * Defaults to false, so subclasses that don't override it never show the features area.
     */
    protected boolean isFeatureEnabled()
    {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // The flag is read only from a saved bundle; a fresh start keeps the false set in the
        // constructor.
        if(bundle != null)
            showingDetails = bundle.getBoolean("SHOWING_DETAILS", false);
        if(showingDetails)
            openDetails(false);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The view is inflated without attaching it to the container, which is the form
        // Fragment.onCreateView expects.
        View view = layoutinflater.inflate(getLayoutId(), viewgroup, false);
        headerView = (TextView)view.findViewById(R.id.premium_header);
        detailsLayout = (LinearLayout)view.findViewById(R.id.premium_details);
        featureLayout = (LinearLayout)view.findViewById(R.id.premium_features);
        // 8 is the underline paint flag
        if(headerView != null)
            headerView.setPaintFlags(8 | headerView.getPaintFlags());
        
        // A subclass layout may lack any of these views, so each lookup is null-checked before
        // use.
        if(detailsLayout != null)
            detailsLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openDetails(true);
                }
            });
        // The features area is revealed only when the subclass reports the feature as owned and
        // its layout has that area.
        if(isFeatureEnabled() && featureLayout != null)
            featureLayout.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Saved so that onActivityCreated can reopen the details screen after the fragment is
        // recreated.
        bundle.putBoolean("SHOWING_DETAILS", showingDetails);
    }

}
