package br.com.brarilia.shoppinglist.history_reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import app.chart.ChartValue;
import app.report.BaseReportActivity;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.historico.HistoricoListaActivity;
import br.com.brarilia.shoppinglist.historico.HistoryTest;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Job 4 and 5: the three reports over two purchases, each handing its rows to its chart screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private MainActivity main;
    private HistoricoListaActivity purchases;

    /** Two purchases: product 0 at 3.50 (with product 1 at 4.00) in Mercado Sol, product 0 at 4.20 in Feira. */
    @Before
    public void twoPurchases() throws Exception {
        new HistoryTest().workManager();
        main = AppStart.mainActivity();
        HistoryTest.addItem(main, 0, 2, 3.50, 1);
        HistoryTest.addItem(main, 1, 1, 4.00, 1);
        HistoryTest.savePurchase(main, "Mercado Sol");
        HistoryTest.db(main).execSQL("DELETE FROM ITENS_LISTA WHERE LISTA_ID = ?",
                new Object[] {ItensListaFragment.currentListId});
        HistoryTest.addItem(main, 0, 2, 4.20, 1);
        HistoryTest.savePurchase(main, "Feira");
        purchases = HistoryTest.purchases(main);
    }

    /** Opens a report from the purchases screen's menu, confirming its filter dialog as it opens. */
    private <T extends BaseReportActivity> T report(int menuItem, Class<T> type) throws Exception {
        purchases.onOptionsItemSelected(new RoboMenuItem(menuItem));
        AppStart.idle();
        DialogFragment filter = (DialogFragment) purchases.getSupportFragmentManager()
                .findFragmentByTag("NoticeDialogFragment");
        ((AlertDialog) filter.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent intent = shadowOf(purchases).getNextStartedActivity();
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
            if (adapter.getItem(i) instanceof ChartValue) rows.add((ChartValue) adapter.getItem(i));
        }
        return rows;
    }

    private static String describe(List<ChartValue> rows) {
        StringBuilder s = new StringBuilder();
        for (ChartValue row : rows) {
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
        android.app.Activity chart = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent)
                .setup().get();
        AppStart.idle();
        return chart;
    }

    /** The data sets the chart screen draws: "label: y y|" each, from the first chart view holding data. */
    private static String series(android.app.Activity screen) {
        for (int id : new int[] {R.id.chart_bar, R.id.chart_horizontal_bar, R.id.chart}) {
            Chart<?> chart = screen.findViewById(id);
            if (chart == null || chart.getData() == null) continue;
            StringBuilder s = new StringBuilder();
            for (Object set : chart.getData().getDataSets()) {
                s.append(((DataSet<?>) set).getLabel()).append(':');
                for (Entry e : ((DataSet<?>) set).getValues()) {
                    s.append(String.format(java.util.Locale.US, " %.2f", e.getY()));
                }
                s.append('|');
            }
            return s.toString();
        }
        return "no chart data";
    }

    @Test
    public void totalExpensesByCategory() throws Exception {
        HistoryReportTotalExpensesActivity report = report(R.id.action_report_expenses_settings,
                HistoryReportTotalExpensesActivity.class);
        assertEquals("1 Sem categoria 19.40 100.0|", describe(rows(report)));
        HistoryReportTotalExpensesBarChartActivity chart = (HistoryReportTotalExpensesBarChartActivity) chart(report);
        assertEquals(": 19.40|", series(chart));
    }

    @Test
    public void priceChange() throws Exception {
        HistoryReportPriceChangeActivity report = report(R.id.action_report_exportation_settings,
                HistoryReportPriceChangeActivity.class);
        assertEquals("2 Banana 0.00 0.0|5 Mercado Sol 3.50 0.0|1 D 3.50 0.0|3 null 3.50 0.0|4 null 0.00 0.0|"
                + "5 Feira 4.20 0.0|1 D 4.20 0.0|3 null 4.20 0.0|4 null 0.00 0.0|"
                + "2 Maçã 0.00 0.0|5 Mercado Sol 4.00 0.0|1 D 4.00 0.0|3 null 4.00 0.0|4 null 0.00 0.0|",
                describe(rows(report)).replaceAll("\\d+/\\d+/\\d+", "D"));
        android.app.Activity chart = chart(report);
        assertEquals("HistoryReportPriceChangeLineChartActivity Mercado Sol: 3.50|Feira: 4.20|",
                chart.getClass().getSimpleName() + " " + series(chart));
    }

    @Test
    public void priceComparison() throws Exception {
        HistoryReportPriceComparisonActivity report = report(R.id.action_report_comparison_settings,
                HistoryReportPriceComparisonActivity.class);
        assertEquals("2 Banana 0.00 0.0|1 Mercado sol 3.50 0.0|1 Feira 4.20 20.0|", describe(rows(report)));
        android.app.Activity chart = chart(report);
        assertEquals("HistoryReportPriceComparisonBarChartActivity : 3.50 4.20|",
                chart.getClass().getSimpleName() + " " + series(chart));
    }
}
