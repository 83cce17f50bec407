/*
 * Robolectric tests of the three purchase-history reports and their chart screens over two saved
 * purchases. twoPurchases seeds the data with HistoryTest's helpers, and setUp opens the purchases
 * screen. report runs filter, where a menu item opens the NoticeDialogFragment filter, and then
 * confirm, where its positive button starts the report activity built from the captured intent.
 * rows and describe turn the report list into "type label value percent|" text, while chart and
 * series do the same for the chart screen's data sets, so each check compares one string. The last
 * test shows the comparison's store groupings blocked until a purchase of the reports feature
 * reaches PremiumActivity.
 */
package br.com.brarilia.shoppinglist.history_reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import app.chart.ChartValue;
import app.history.HistoryDescription;
import app.report.BaseReportActivity;
import br.com.brarilia.framework.custom_views.tokenautocompleteview.TokenAutoCompleteView;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.historico.HistoricoListaActivity;
import br.com.brarilia.shoppinglist.historico.HistoryTest;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;
import br.com.brarilia.shoppinglist.premium.PremiumActivity;
import pelnozo.NoticeDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

/** Job 4 and 5: the three reports over two purchases, each handing its rows to its chart screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Set by setUp before each test and used by every helper.
     */
    private MainActivity main;
    private HistoricoListaActivity purchases;

    /** Two purchases: product 0 at 3.50 (with product 1 at 4.00) in Mercado Sol, product 0 at 4.20 in Feira. */
    public static MainActivity twoPurchases() throws Exception {
        // Run by hand because HistoryTest's @Before only runs for that class; StatisticsTest also
        // relies on this.
        new HistoryTest().workManager();
        MainActivity main = AppStart.mainActivity();
        HistoryTest.addItem(main, 0, 2, 3.50, 1);
        HistoryTest.addItem(main, 1, 1, 4.00, 1);
        HistoryTest.savePurchase(main, "Mercado Sol");
        // Empties the current list so the second purchase holds only its own item.
        HistoryTest.db(main).execSQL("DELETE FROM ITENS_LISTA WHERE LISTA_ID = ?",
                new Object[] {ItensListaFragment.currentListId});
        // Second purchase: 2 × 4.20 = 8.40 at Feira; with the first purchase's 11.00 the reports
        // total 19.40.
        HistoryTest.addItem(main, 0, 2, 4.20, 1);
        HistoryTest.savePurchase(main, "Feira");
        return main;
    }

    @Before
    public void setUp() throws Exception {
        main = twoPurchases();
        purchases = HistoryTest.purchases(main);
    }

    /** Opens a report from the purchases screen's menu, confirming its filter dialog as it opens. */
    private <T extends BaseReportActivity> T report(int menuItem, Class<T> type) throws Exception {
        // The filter dialog is confirmed with its defaults unchanged.
        return confirm(filter(menuItem), type);
    }

    private AlertDialog filter(int menuItem) throws Exception {
        purchases.onOptionsItemSelected(new RoboMenuItem(menuItem));
        AppStart.idle();
        // The filter is a support DialogFragment tagged "NoticeDialogFragment"; the idle above
        // commits it before the lookup.
        return (AlertDialog) ((DialogFragment) purchases.getSupportFragmentManager()
                .findFragmentByTag("NoticeDialogFragment")).getDialog();
    }

    private <T extends BaseReportActivity> T confirm(AlertDialog filter, Class<T> type) throws Exception {
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent intent = shadowOf(purchases).getNextStartedActivity();
        // The started intent must name the expected report class before that class is built from
        // it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T report = Robolectric.buildActivity(type, intent).setup().get();
        AppStart.idle();
        return report;
    }

    private static List<ChartValue> rows(BaseReportActivity report) {
        ListView view = report.getReportListView();
        ListAdapter adapter = view.getAdapter();
        List<ChartValue> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only ChartValue items are kept; other kinds of adapter items are skipped.
            if (adapter.getItem(i) instanceof ChartValue) rows.add((ChartValue) adapter.getItem(i));
        }
        return rows;
    }

    public static String describe(List<ChartValue> rows) {
        StringBuilder s = new StringBuilder();
        for (ChartValue row : rows) {
            // Locale.US forces "." as decimal mark, e.g. type 1, "Sem categoria", 19.4 and 100
            // give "1 Sem categoria 19.40 100.0|".
            s.append(row.getType()).append(' ').append(row.getLabel()).append(' ')
                    .append(String.format(java.util.Locale.US, "%.2f", row.getValue())).append(' ')
                    .append(String.format(java.util.Locale.US, "%.1f", row.getPercent())).append('|');
        }
        return s.toString();
    }

    /** Opens the report's chart and returns the chart screen built from the intent. */
    private android.app.Activity chart(BaseReportActivity report) throws Exception {
        report.onOptionsItemSelected(new RoboMenuItem(R.id.action_report_chart));
        Intent intent = shadowOf(report).getNextStartedActivity();
        // The chart screen's class differs by report, so it is loaded from the class name in the
        // intent.
        android.app.Activity chart = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent)
                .setup().get();
        AppStart.idle();
        return chart;
    }

    /** The data sets the chart screen draws: "label: y y|" each, from the first chart view holding data. */
    public static String series(android.app.Activity screen) {
        // Tries the bar, horizontal bar and generic chart ids in turn; the first view present with
        // data is described.
        for (int id : new int[] {R.id.chart_bar, R.id.chart_horizontal_bar, R.id.chart}) {
            Chart<?> chart = screen.findViewById(id);
            if (chart == null || chart.getData() == null) continue;
            StringBuilder s = new StringBuilder();
            for (Object set : chart.getData().getDataSets()) {
                s.append(((DataSet<?>) set).getLabel()).append(':');
                for (Entry e : ((DataSet<?>) set).getValues()) {
                    // Each entry's y follows with two decimals, e.g. an unlabeled set with one
                    // entry 19.4 gives ": 19.40|".
                    s.append(String.format(java.util.Locale.US, " %.2f", e.getY()));
                }
                s.append('|');
            }
            return s.toString();
        }
        // Returned when none of the three views exists or holds data.
        return "no chart data";
    }

    @Test
    public void totalExpensesByCategory() throws Exception {
        HistoryReportTotalExpensesActivity report = report(R.id.action_report_expenses_settings,
                HistoryReportTotalExpensesActivity.class);
        // Every item falls under "Sem categoria": 11.00 + 8.40 = 19.40, which is 100 percent.
        assertEquals("1 Sem categoria 19.40 100.0|", describe(rows(report)));
        HistoryReportTotalExpensesBarChartActivity chart = (HistoryReportTotalExpensesBarChartActivity) chart(report);
        assertEquals(": 19.40|", series(chart));

        // Its options switch the bars to percentages.
        chart.onOptionsItemSelected(new RoboMenuItem(R.id.menu_options));
        AppStart.idle();
        AlertDialog options = (AlertDialog) ((DialogFragment) chart.getSupportFragmentManager()
                .findFragmentByTag("NoticeDialogFragment")).getDialog();
        ((android.widget.RadioGroup) options.findViewById(R.id.chart_option_group)).check(R.id.chart_percentage_radio);
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertEquals(": 100.00|", series(chart));
    }

    @Test
    public void priceChange() throws Exception {
        HistoryReportPriceChangeActivity report = report(R.id.action_report_exportation_settings,
                HistoryReportPriceChangeActivity.class);
        // The regex turns each d/d/d date label into D, so the expected text does not depend on
        // the day the purchases were saved.
        assertEquals("2 Banana 0.00 0.0|5 Mercado Sol 3.50 0.0|1 D 3.50 0.0|3 null 3.50 0.0|4 null 0.00 0.0|"
                + "5 Feira 4.20 0.0|1 D 4.20 0.0|3 null 4.20 0.0|4 null 0.00 0.0|"
                + "2 Maçã 0.00 0.0|5 Mercado Sol 4.00 0.0|1 D 4.00 0.0|3 null 4.00 0.0|4 null 0.00 0.0|",
                describe(rows(report)).replaceAll("\\d+/\\d+/\\d+", "D"));
        android.app.Activity chart = chart(report);
        // A line chart with one point per store, in order: Mercado Sol 3.50, then Feira 4.20.
        assertEquals("HistoryReportPriceChangeLineChartActivity Mercado Sol: 3.50|Feira: 4.20|",
                chart.getClass().getSimpleName() + " " + series(chart));
    }

    @Test
    public void priceComparison() throws Exception {
        HistoryReportPriceComparisonActivity report = report(R.id.action_report_comparison_settings,
                HistoryReportPriceComparisonActivity.class);
        // Feira's 4.20 shows 20.0 because (4.20 − 3.50) / 3.50 = 0.20 over Mercado sol's price.
        assertEquals("2 Banana 0.00 0.0|1 Mercado sol 3.50 0.0|1 Feira 4.20 20.0|", describe(rows(report)));
        android.app.Activity chart = chart(report);
        assertEquals("HistoryReportPriceComparisonBarChartActivity : 3.50 4.20|",
                chart.getClass().getSimpleName() + " " + series(chart));
    }

    @Test
    public void storeGroupingsOfTheComparisonNeedTheReportsPurchase() throws Exception {
        AlertDialog filter = filter(R.id.action_report_comparison_settings);
        Spinner groupBy = filter.findViewById(R.id.groupByOption);
        // Position 2 is a store grouping that needs the reports feature; without it the spinner
        // falls back to 0 and a notice opens.
        groupBy.setSelection(2);
        AppStart.idle();
        assertEquals(0, groupBy.getSelectedItemPosition());
        NoticeDialogFragment notice = null;
        // Keeps the last NoticeDialogFragment in the manager, the notice opened over the filter.
        for (Fragment f : purchases.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoticeDialogFragment) notice = (NoticeDialogFragment) f;
        }
        ((AlertDialog) notice.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        filter.dismiss();
        Intent premium = shadowOf(purchases).getNextStartedActivity();
        // The premium screen is started for feature 2, the one the reports grouping asked for.
        assertEquals(2, premium.getIntExtra("FEATURE", 0));

        // The store answers the purchase of the reports feature to the premium screen.
        PremiumActivity premiumScreen = Robolectric.buildActivity(PremiumActivity.class, premium).setup().get();
        // Hands PremiumActivity an OK billing result, built by reflection, with a purchase listing
        // "reports", as the billing library's update callback would.
        premiumScreen.onPurchasesUpdated(ReflectionHelpers.callConstructor(BillingResult.class,
                ReflectionHelpers.ClassParameter.from(int.class, BillingClient.BillingResponseCode.OK)),
                Collections.singletonList(new Purchase("GPA.1", Collections.singletonList("reports"),
                        System.currentTimeMillis(), "token", true)));

        filter = filter(R.id.action_report_comparison_settings);
        groupBy = filter.findViewById(R.id.groupByOption);
        groupBy.setSelection(2);
        AppStart.idle();
        // With the feature bought, position 2 now stays selected.
        assertEquals(2, groupBy.getSelectedItemPosition());
        TokenAutoCompleteView stores = filter.findViewById(R.id.localsView);
        for (String name : new String[] {"Mercado Sol", "Feira"}) {
            HistoryDescription store = new HistoryDescription();
            store.setDescription(name);
            // Both stores become tokens of the stores view, so the comparison groups by them.
            stores.addObject(store);
        }
        AppStart.idle();
        HistoryReportPriceComparisonActivity report = confirm(filter, HistoryReportPriceComparisonActivity.class);
        // Only products bought in every chosen store are compared: Maçã (Mercado Sol only) is left out.
        assertEquals("2 Mercado sol 0.00 0.0|6 Banana 3.50 0.0|3 null 3.50 0.0|"
                + "2 Feira 0.00 0.0|6 Banana 4.20 0.0|3 null 4.20 0.0|", describe(rows(report)));
        android.app.Activity chart = chart(report);
        assertEquals("HistoryReportPriceComparisonMultiBarChartActivity Mercado sol: 3.50|Feira: 4.20|",
                chart.getClass().getSimpleName() + " " + series(chart));
    }
}
