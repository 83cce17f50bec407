/*
 * Hosts the statistics screen: a three-tab pager of list, summary and yearly fragments, a period
 * label, a currency label and a filter button. All of these share one FilterViewModel, which the
 * fragments reach through getViewModel. The filter button opens FilterFragment seeded from the
 * model. Its result, request code 4, is written back into the model, the result LiveData is set to
 * true, and the period label is redrawn. Menu items open one of three report filter dialogs seeded
 * by buildReportArgs. Their results, codes 1 to 3, launch the matching report activity with the
 * chosen extras copied over.
 */
package br.com.brarilia.shoppinglist.history_statistics;

import pelnozo.PremiumManager;
import app.report.ReportFilterFragment;
import app.report.ReportFilterFragment2;
import app.report.ReportFilterFragment3;
import app.report2.FilterFragment;
import app.report2.FilterViewModel;
import app.report2.PromoStatisticsFragment;
import app.report2.ReportListFragment;
import br.com.brarilia.shoppinglist.history_statistics.HistoryMonthlyStatisticsFragment;
import app.ui.WifiStateActivity;
import app.device.DateUtils2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.history_reports.HistoryReportPriceChangeActivity;
import br.com.brarilia.shoppinglist.history_reports.HistoryReportPriceComparisonActivity;
import br.com.brarilia.shoppinglist.history_reports.HistoryReportTotalExpensesActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.Date;

public class HistoryStatisticsActivity extends WifiStateActivity {

    private LinearLayout reportButton;
    private TextView periodText;
    private TextView totalLabel;
    /**
     * Scoped to this activity by ViewModelProvider, so it survives configuration changes and the
     * child fragments read the same instance.
     */
    private FilterViewModel viewModel;
    private ViewPager viewPager;

    /**
     * Supplies one fragment per tab. FragmentPagerAdapter calls getItem only when it holds no
     * fragment for a position yet. getCount keeps positions within 0 to 2, so the null fallbacks
     * are not reached.
     */
    public class StatisticsPagerAdapter extends FragmentPagerAdapter {

        public StatisticsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ReportListFragment();
                case 1:
                    return new PromoStatisticsFragment();
                case 2:
                    return new HistoryMonthlyStatisticsFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.stats_tab_top);
                case 1:
                    return getString(R.string.stats_tab_summary);
                case 2:
                    return getString(R.string.stats_tab_year);
            }
            return null;
        }
    }

    public FilterViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained before the views and listeners are set up, so observeFilterLabel and
        // updatePeriodLabel below always find a model.
        viewModel = new ViewModelProvider(this).get(FilterViewModel.class);
        setContentView(R.layout.activity_history_statistics);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        reportButton = findViewById(R.id.linearLayout3);
        periodText = findViewById(R.id.textViewFilter);
        totalLabel = findViewById(R.id.textView23);
        setSupportActionBar(toolbar);
        enableHomeUp();
        StatisticsPagerAdapter adapter = new StatisticsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // Tab titles come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // A limit of the page count minus one, here 2, keeps all three pages alive, so pages that
        // leave the screen are not torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount() - 1);
        reportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showFilterDialog();
            }
        });
        // The observer is bound to this activity's lifecycle. It only receives updates while the
        // activity is started and is removed when the activity is destroyed.
        observeFilterLabel();
        // Draws the label from the model's current values. The filter type chooses the format.
        updatePeriodLabel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history_statistics, menu);
        return true;
    }

    private void enableHomeUp() {
        // Relies on setSupportActionBar having already run. Without an action bar,
        // getSupportActionBar returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Seeds the general filter dialog with every model field, using the same keys that case 4 of
     * onActivityResult3 reads back, so both sides must change together. setCancelable(false)
     * blocks dismissal by back press or outside touch.
     */
    private void showFilterDialog() {
        FilterFragment filterDialog = new FilterFragment();
        Bundle b = new Bundle();
        b.putLong("START_DATE", viewModel.getStartTime());
        b.putLong("END_DATE", viewModel.getEndTime());
        b.putStringArray("LOCAL", viewModel.getLocalNames());
        b.putStringArray("PRODUCTS", viewModel.getProductNames());
        b.putInt("GROUPBY", viewModel.getMode());
        b.putInt("ORDERBY", viewModel.getSelectedIndex());
        b.putString("MONETARY_SYMBOL", viewModel.getCurrencySymbol());
        b.putBoolean("SHOW_UNIT_NAME", viewModel.isCustomRange());
        filterDialog.setRequestCode(4);
        filterDialog.setArguments(b);
        filterDialog.setCancelable(false);
        filterDialog.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each report item opens its own filter dialog with a distinct request code: total
        // expenses uses 2, compare prices uses 3 and price change uses 1.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menuItemTotalExpenses:
                showTotalDialog();
                return true;
            case R.id.menuItemComparePrices:
                showComparisonDialog();
                return true;
            case R.id.menuItemPriceChange:
                showChangeDialog();
                return true;
            case R.id.menuItemHelp:
                startActivity(new Intent(this, HistoryStatisticsHelpActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showTotalDialog() {
        ReportFilterFragment filterDialog = new ReportFilterFragment();
        filterDialog.setRequestCode(2);
        filterDialog.setArguments(buildReportArgs(R.id.menuItemTotalExpenses));
        filterDialog.setCancelable(false);
        filterDialog.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    private void showComparisonDialog() {
        ReportFilterFragment3 filterDialog = new ReportFilterFragment3();
        filterDialog.setRequestCode(3);
        filterDialog.setArguments(buildReportArgs(R.id.menuItemComparePrices));
        filterDialog.setCancelable(false);
        filterDialog.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    private void showChangeDialog() {
        ReportFilterFragment2 filterDialog = new ReportFilterFragment2();
        filterDialog.setRequestCode(1);
        filterDialog.setArguments(buildReportArgs(R.id.menuItemPriceChange));
        filterDialog.setCancelable(false);
        filterDialog.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {
        // The base handling runs first. The request code then chooses between launching a report
        // and updating the filter.
        super.onActivityResult3(requestCode, resultCode, data);
        switch (requestCode) {
            // Total expenses is the only report that also receives SHOW_UNIT_NAME. Missing extras
            // arrive as 0, null or false.
            case 2:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this,
                            HistoryReportTotalExpensesActivity.class);
                    intent.putExtra("START_DATE", data.getLongExtra("START_DATE", 0));
                    intent.putExtra("END_DATE", data.getLongExtra("END_DATE", 0));
                    intent.putExtra("LOCAL", data.getStringArrayExtra("LOCAL"));
                    intent.putExtra("PRODUCTS", data.getStringArrayExtra("PRODUCTS"));
                    intent.putExtra("GROUPBY", data.getIntExtra("GROUPBY", 0));
                    intent.putExtra("ORDERBY", data.getIntExtra("ORDERBY", 0));
                    intent.putExtra("MONETARY_SYMBOL",
                            data.getStringExtra("MONETARY_SYMBOL"));
                    intent.putExtra("SHOW_UNIT_NAME", data.getBooleanExtra("SHOW_UNIT_NAME", false));
                    startActivity(intent);
                }
                break;
            // Price comparison and price change forward the same seven extras.
            case 3:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this,
                            HistoryReportPriceComparisonActivity.class);
                    intent.putExtra("START_DATE", data.getLongExtra("START_DATE", 0));
                    intent.putExtra("END_DATE", data.getLongExtra("END_DATE", 0));
                    intent.putExtra("LOCAL", data.getStringArrayExtra("LOCAL"));
                    intent.putExtra("PRODUCTS", data.getStringArrayExtra("PRODUCTS"));
                    intent.putExtra("GROUPBY", data.getIntExtra("GROUPBY", 0));
                    intent.putExtra("ORDERBY", data.getIntExtra("ORDERBY", 0));
                    intent.putExtra("MONETARY_SYMBOL",
                            data.getStringExtra("MONETARY_SYMBOL"));
                    startActivity(intent);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this,
                            HistoryReportPriceChangeActivity.class);
                    intent.putExtra("START_DATE", data.getLongExtra("START_DATE", 0));
                    intent.putExtra("END_DATE", data.getLongExtra("END_DATE", 0));
                    intent.putExtra("LOCAL", data.getStringArrayExtra("LOCAL"));
                    intent.putExtra("PRODUCTS", data.getStringArrayExtra("PRODUCTS"));
                    intent.putExtra("GROUPBY", data.getIntExtra("GROUPBY", 0));
                    intent.putExtra("ORDERBY", data.getIntExtra("ORDERBY", 0));
                    intent.putExtra("MONETARY_SYMBOL",
                            data.getStringExtra("MONETARY_SYMBOL"));
                    startActivity(intent);
                }
                break;
            // General filter: every field is copied into the shared model. FILTER_TYPE defaults to
            // 4, the custom range, so a result without it shows the explicit start-to-end label.
            case 4:
                if (resultCode == RESULT_OK) {
                    viewModel.setStartTime(data.getLongExtra("START_DATE", 0));
                    viewModel.setEndTime(data.getLongExtra("END_DATE", 0));
                    viewModel.setLocalNames(data.getStringArrayExtra("LOCAL"));
                    viewModel.setProductNames(data.getStringArrayExtra("PRODUCTS"));
                    viewModel.setMode(data.getIntExtra("GROUPBY", 0));
                    viewModel.setSelectedIndex(data.getIntExtra("ORDERBY", 0));
                    viewModel.setCurrencySymbol(data.getStringExtra("MONETARY_SYMBOL"));
                    viewModel.setCustomRange(data.getBooleanExtra("SHOW_UNIT_NAME", false));
                    viewModel.setFilterType(data.getIntExtra("FILTER_TYPE", 4));
                    // Setting the value notifies the LiveData's active observers, including the
                    // one from observeFilterLabel. setValue must be called on the main thread.
                    viewModel.getResultLiveData().setValue(true);
                    updatePeriodLabel();
                }
                break;
        }
    }

    /**
     * Builds the report dialog arguments from the model's dates, places, products and currency,
     * with grouping and ordering chosen by menu item id. Compare prices and price change get mode
     * 1 and order 2. Total expenses gets mode 4, or mode 1 when feature 2 or any premium is held.
     * For example, without premium, total expenses sends GROUPBY 4 and ORDERBY 2. An unknown id
     * leaves both values at 0.
     */
    private Bundle buildReportArgs(int i) {
        PremiumManager premiumManager = new PremiumManager(this);
        boolean isSupportLicense = false;
        if (premiumManager.hasFeature(2) || premiumManager.hasAnyPremium()) {
            isSupportLicense = true;
        }
        int mode = 0, orderBy = 0;
        switch (i) {
            case R.id.menuItemComparePrices:
                mode = 1;
                orderBy = 2;
                break;
            case R.id.menuItemPriceChange:
                mode = 1;
                orderBy = 2;
                break;
            case R.id.menuItemTotalExpenses:
                mode = 4;
                if (isSupportLicense) {
                    mode = 1;
                }
                orderBy = 2;
                break;
        }
        Bundle b = new Bundle();
        b.putLong("START_DATE", viewModel.getStartTime());
        b.putLong("END_DATE", viewModel.getEndTime());
        b.putStringArray("LOCAL", viewModel.getLocalNames());
        b.putStringArray("PRODUCTS", viewModel.getProductNames());
        b.putInt("GROUPBY", mode);
        b.putInt("ORDERBY", orderBy);
        b.putString("MONETARY_SYMBOL", viewModel.getCurrencySymbol());
        // Unlike showFilterDialog, these arguments carry no SHOW_UNIT_NAME or FILTER_TYPE.
        return b;
    }

    private void observeFilterLabel() {
        viewModel.getResultLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // The Boolean itself is ignored. Each notification just shows the model's current
                // currency symbol again.
                totalLabel.setText(viewModel.getCurrencySymbol());
            }
        });
    }

    /**
     * Type 4 shows the formatted start and end dates joined by " - ". Types 1 to 3 show fixed
     * period strings. Any other type leaves the text unchanged. Both dates are formatted even when
     * they are not shown.
     */
    private void updatePeriodLabel() {
        int filterType = viewModel.getFilterType();
        String startDate = DateUtils2.formatDate(this, new Date(viewModel.getStartTime()));
        String endDate = DateUtils2.formatDate(this, new Date(viewModel.getEndTime()));
        switch (filterType) {
        case 4:
            String filterText = startDate + " - " + endDate;
            periodText.setText(filterText);
            break;
        case 1:
            periodText.setText(getString(R.string.stats_period_this_month));
            break;
        case 2:
            periodText.setText(getString(R.string.stats_period_last_month));
            break;
        case 3:
            periodText.setText(getString(R.string.stats_period_this_year));
            break;
        }
    }
}
