/*
 * Runs a statistics screen: a two-page tab pager (pages chosen by getPageClass) above a colored
 * report list, backed by a fragment-scoped StatisticsViewModel whose concrete class each subclass
 * picks. onCreate resets the promo flag, loads the fifteen chart colors and creates the view
 * model; onCreateView wires the views, the promo state and the tabs; onViewCreated starts
 * observing. Each emission of the host activity's result LiveData copies its filters into the view
 * model, shows the loading panel and starts a load, and the published results become ChartItems
 * for the list and drive the empty panel. The host must be a HistoryStatisticsActivity, because
 * several methods cast getActivity() to it.
 */
package app.report2;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.history_statistics.HistoryStatisticsActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import pelnozo.PremiumManager;

import app.chart.ChartValue;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseStatisticsFragment extends Fragment {

    private StatisticsViewModel viewModel;
    private RecyclerView recyclerView;
    private ReportListAdapter adapter;
    private ViewPager2 viewPager;
    private ViewGroup headerPanel;
    private ViewGroup loadingPanel;
    private ViewGroup footerPanel;
    private TextView countLabel;
    private ViewGroup emptyPanel;
    private ViewGroup promoPanel;
    private ViewGroup promoButtonPanel;
    /**
     * Read only in onCreateView; onCreate calls resetPromo, which overwrites it, so a value passed
     * to setShowPromo before onCreate does not survive.
     */
    private boolean showPromo;
    /**
     * Fifteen chart colors in resource order, filled by initColors in onCreate; buildChartItems
     * cycles through them by index.
     */
    private ArrayList colors;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Subclasses can swap the layout through getLayoutId, but it must still contain every id
        // looked up below.
        View view = inflater.inflate(getLayoutId(), container, false);
        // The pager adapter is bound to this fragment, so its pages are child fragments.
        StatsPagerAdapter adapter = new StatsPagerAdapter(this);
        recyclerView = view.findViewById(R.id.viewList);
        viewPager = view.findViewById(R.id.pager);
        headerPanel = view.findViewById(R.id.headerPanel);
        loadingPanel = view.findViewById(R.id.loadingPanel);
        footerPanel = view.findViewById(R.id.footerPanel);
        emptyPanel = view.findViewById(R.id.emptyPanel);
        countLabel = view.findViewById(R.id.lblDetail);
        promoPanel = view.findViewById(R.id.promoPanel);
        promoButtonPanel = view.findViewById(R.id.promoButtonPanel);
        // Promo mode hides the list and the count label and shows the promo panel instead; the
        // ad-free check reads the activity's view model.
        if (showPromo && !isAdFree()) {
            recyclerView.setVisibility(View.GONE);
            countLabel.setVisibility(View.GONE);
            // The promo panel is null-checked, so a layout without one still passes this step.
            if (promoPanel != null)
                promoPanel.setVisibility(View.VISIBLE);
            promoButtonPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PremiumManager premiumManager = new PremiumManager(getActivity());
                    premiumManager.openPremium(2);
                }
            });
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            countLabel.setVisibility(View.VISIBLE);
            if (promoPanel != null) {
                promoPanel.setVisibility(View.GONE);
            }
        }
        viewPager.setAdapter(adapter);
        // Swiping is off, so pages change only when a tab is tapped, which the mediator forwards
        // to the pager.
        viewPager.setUserInputEnabled(false);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        TabLayoutMediator.TabConfigurationStrategy tabConfigurationStrategy = new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Tabs show icons only; the icons are set after attach, once the tabs exist.
                tab.setText("");
            }
        };
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, tabConfigurationStrategy);
        // attach() creates one tab per pager item, so it must run before getTabAt below; with
        // getItemCount fixed at 2, tabs 0 and 1 exist.
        tabLayoutMediator.attach();
        tabLayout.getTabAt(0).setIcon(getTabIcon(0));
        tabLayout.getTabAt(1).setIcon(getTabIcon(1));
        // Tab 0 starts selected, so it is tinted black and tab 1 white; the listener below keeps
        // that pairing as the selection moves.
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);

        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
            }
        };
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        return view;
    }

    /**
     * Called from onCreate; subclasses override it to choose the promo default, as
     * PromoStatisticsFragment does by setting it back to true.
     */
    protected void resetPromo() {
        setShowPromo(false);
    }

    public boolean isAdFree() {
        return ((HistoryStatisticsActivity) getActivity()).getViewModel().isAdFree();
    }

    public boolean isPromoShown() {
        return showPromo;
    }

    /**
     * Empty hook that showResults runs just before each load starts.
     */
    protected void onContentShown() {

    }

    private void initColors() {
        colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.chart1));
        colors.add(getResources().getColor(R.color.chart2));
        colors.add(getResources().getColor(R.color.chart3));
        colors.add(getResources().getColor(R.color.chart4));
        colors.add(getResources().getColor(R.color.chart5));
        colors.add(getResources().getColor(R.color.chart6));
        colors.add(getResources().getColor(R.color.chart7));
        colors.add(getResources().getColor(R.color.chart8));
        colors.add(getResources().getColor(R.color.chart9));
        colors.add(getResources().getColor(R.color.chart10));
        colors.add(getResources().getColor(R.color.chart11));
        colors.add(getResources().getColor(R.color.chart12));
        colors.add(getResources().getColor(R.color.chart13));
        colors.add(getResources().getColor(R.color.chart14));
        colors.add(getResources().getColor(R.color.chart15));
    }

    public ArrayList getColors() {
        return colors;
    }

    /**
     * Rows match by entry label, so two entries sharing a label count as the same row. Contents
     * never compare equal, so every matched row is rebound on each submitList and shows its new
     * amount, color and caption.
     */
    public class ItemDiffCallback extends DiffUtil.ItemCallback<ChartItem> {
        @Override
        public boolean areItemsTheSame(ChartItem oldItem, ChartItem newItem) {
            return oldItem.getEntry().getLabel().equals(
                    newItem.getEntry().getLabel());
        }

        @Override
        public boolean areContentsTheSame(ChartItem oldItem, ChartItem newItem) {
            return false;
        }
    }

    /**
     * Supplies the pager pages; its fixed count of 2 is what the tab setup in onCreateView relies
     * on.
     */
    private class StatsPagerAdapter extends FragmentStateAdapter {

        public StatsPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = null;
            try {
                // Each page class needs a public no-argument constructor and must also be a
                // ListInfo. If any step throws, the page is returned without its parent set, or as
                // null if creation itself failed. No target fragment: this fragment is not in the
                // child fragment manager the page is added to.
                fragment = (Fragment) getPageClass(position).newInstance();
                BaseReportFragment listInfo = (BaseReportFragment) fragment;
                listInfo.setParentFragment(BaseStatisticsFragment.this);
            } catch (Exception e) {
                // a page that cannot be set up is returned as far as it got
            }
            return fragment;
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    /**
     * Subclasses can override this to change the page types; position 0 is the pie chart page.
     */
    protected Class getPageClass(int position) {
        if (position == 0)
            return PieChartFragment.class;
        else if (position == 1)
            return SecondaryListFragment.class;
        return null;
    }

    public StatisticsViewModel getViewModel() {
        return viewModel;
    }

    protected int getLayoutId() {
        return R.layout.fragment_history_statistics;
    }

    protected int getTabIcon(int position) {
        if (position == 0) {
            return R.drawable.ic_chart_pie;
        }
        return R.drawable.ic_list;
    }

    /**
     * Runs on each results emission: the loading panel is always hidden, and the empty panel shows
     * only for a list of size 0.
     */
    protected void updateEmptyState(List<ChartValue> items) {
        loadingPanel.setVisibility(View.GONE);
        if (items.size() > 0) {
            emptyPanel.setVisibility(View.GONE);
        } else {
            emptyPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must name a StatisticsViewModel subclass, because onCreate casts the provider's result to
     * that type.
     */
    protected abstract Class getViewModelClass();

    protected StatisticsViewModel getModel() {
        return viewModel;
    }

    public ViewPager2 getViewPager() {
        return viewPager;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is made per view: the view model from onCreate outlives a destroyed view,
        // while the list and its adapter do not.
        adapter = new ReportListAdapter(getContext(), new ItemDiffCallback());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // With the view lifecycle owner, this observer is removed when the view is destroyed, and
        // a new view receives the last published list.
        viewModel.getResults().observe(getViewLifecycleOwner(),
                new Observer<List>() {
                    @Override
                    public void onChanged(List items) {
                        adapter.submitList(buildChartItems(items));
                        updateEmptyState(items);
                    }
                });
        // Reloads are triggered by the activity's result LiveData, not by this fragment itself.
        observeData();
    }

    /**
     * Wraps each ChartValue with a color and a caption. With fifteen colors, items 0 to 14 take
     * indexes 0 to 14 and item 15 wraps back to index 0. Every row gets the same caption, the
     * activity's current currency symbol.
     */
    private List buildChartItems(List items) {
        List list = new ArrayList();
        int baseColor = 0;
        for (ChartValue item : (List<ChartValue>) items) {
            ChartItem newItem = new ChartItem();
            newItem.setColor((Integer) getColors().get(baseColor));
            newItem.setEntry(item);
            String caption = ((HistoryStatisticsActivity) getActivity()).getViewModel().getCurrencySymbol();
            newItem.setCaption(caption);
            // Wrap at the last index so the index never runs past the color list.
            if (baseColor == getColors().size() - 1) {
                baseColor = 0;
            } else {
                baseColor++;
            }
            list.add(newItem);
        }
        return list;
    }

    /**
     * The loading panel shown here is hidden again by updateEmptyState when the results arrive.
     */
    protected void showResults() {
        if (loadingPanel != null)
            if (loadingPanel != null) {
                loadingPanel.setVisibility(View.VISIBLE);
            }
        onContentShown();
        // load() returns at once; the list comes back later through getResults().
        viewModel.load();
    }

    /**
     * Copies the activity's current selection into this fragment's view model; it must run before
     * load() so the report uses it.
     */
    protected void bindFilters() {
        viewModel.setStartTime(((HistoryStatisticsActivity) getActivity()).getViewModel().getStartTime());
        viewModel.setEndTime(((HistoryStatisticsActivity) getActivity()).getViewModel().getEndTime());
        viewModel.setSelectedCategories(((HistoryStatisticsActivity) getActivity()).getViewModel().getLocalNames());
        viewModel.setSelectedAccounts(((HistoryStatisticsActivity) getActivity()).getViewModel().getProductNames());
        // This value is also what the count label shows: a symbol of $ becomes the text ($).
        viewModel.setFilterText(((HistoryStatisticsActivity) getActivity()).getViewModel().getCurrencySymbol());
        viewModel.setOnlyPaid(((HistoryStatisticsActivity) getActivity()).getViewModel().isCustomRange());
    }

    public void setShowPromo(boolean showPromo) {
        this.showPromo = showPromo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which reads the promo flag this sets.
        resetPromo();
        initColors();
        // Scoped to this fragment, so the instance survives the fragment's view being recreated
        // and is not shared with sibling fragments.
        viewModel = (StatisticsViewModel) new ViewModelProvider(this)
                .get(getViewModelClass());
    }

    /**
     * The emitted Boolean is ignored: any emission, including the last value redelivered to a new
     * view, rebinds the filters, updates the count label and starts a new load.
     */
    protected void observeData() {
        ((HistoryStatisticsActivity) getActivity()).getViewModel().getResultLiveData().observe(getViewLifecycleOwner(),
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean items) {
                        bindFilters();
                        countLabel.setText("(" + getModel().getFilterText() + ")");
                        showResults();
                    }
                });
    }

}
