/*
 * Robolectric tests of the statistics screen and its help screen. pages walks each
 * BaseStatisticsFragment the screen holds, reads the ChartItem entries of its ReportListAdapter
 * and formats them with ReportsTest.describe, marking a list that is not visible as hidden, so one
 * string covers every tab. The first test opens the screen from MainActivity's menu over
 * ReportsTest's two purchases, then its help. The other two call AppStart.launch and build the
 * help and statistics screens directly.
 */
package br.com.brarilia.shoppinglist.history_statistics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.chart.ChartValue;
import app.report2.BaseStatisticsFragment;
import app.report2.ChartItem;
import app.report2.ReportListAdapter;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;
import br.com.brarilia.shoppinglist.history_reports.ReportsTest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Job 6: the statistics screen, from MainActivity's options menu, and its help. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /** The rows each page of the statistics screen lists, by page class. */
    private static String pages(HistoryStatisticsActivity screen) {
        StringBuilder s = new StringBuilder();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Skips every fragment that is not a statistics page.
            if (!(f instanceof BaseStatisticsFragment)) continue;
            RecyclerView list = f.getView().findViewById(R.id.viewList);
            List<ChartValue> rows = new ArrayList<>();
            // getCurrentList holds ChartItem objects; each one's ChartValue entry is what describe
            // formats.
            for (Object item : ((ReportListAdapter) list.getAdapter()).getCurrentList()) {
                rows.add(((ChartItem) item).getEntry());
            }
            // Visibility 0 is View.VISIBLE; any other value prints the page as hidden.
            s.append(f.getClass().getSimpleName()).append(list.getVisibility() == 0 ? " " : " hidden ")
                    .append(ReportsTest.describe(rows)).append('\n');
        }
        return s.toString();
    }

    @Test
    public void statisticsShowTheTotalsOfThePurchases() throws Exception {
        MainActivity main = ReportsTest.twoPurchases();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.statisticsOption));
        HistoryStatisticsActivity screen = Screens.next(main);
        // Tab 1 lists the stores only with the reports feature: without it, its promo panel shows.
        assertEquals("ReportListFragment 1 Banana 15.40 79.4|1 Maçã 4.00 20.6|\n"
                + "PromoStatisticsFragment hidden 1 Mercado sol 11.00 56.7|1 Feira 8.40 43.3|\n"
                + "HistoryMonthlyStatisticsFragment 1 " + new SimpleDateFormat("yyyy-MM").format(new Date())
                + " 19.40 100.0|\n", pages(screen));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemHelp));
        // The help menu item must start HistoryStatisticsHelpActivity.
        assertEquals(HistoryStatisticsHelpActivity.class, Screens.next(screen).getClass());
    }

    @Test
    public void helpScreenOpensItsVideo() throws Exception {
        AppStart.launch();
        HistoryStatisticsHelpActivity help = Robolectric.buildActivity(HistoryStatisticsHelpActivity.class).setup().get();
        // Called with a null view argument, as its click handler would be called without one.
        help.openYoutube(null);
        Intent video = org.robolectric.Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // Only the video link's prefix is checked, not the video id after it.
        assertEquals(true, video.getDataString().startsWith("https://youtube.com/watch?v="));
    }

    @Test
    public void theFilterBarOpensTheFilterOnTheFreeGrouping() throws Exception {
        AppStart.launch();
        HistoryStatisticsActivity screen = Robolectric.buildActivity(HistoryStatisticsActivity.class).setup().get();
        // Tapping the filter bar opens the filter dialog; idling commits it before the lookup by
        // tag.
        screen.findViewById(R.id.linearLayout3).performClick();
        AppStart.idle();
        DialogFragment filter = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NoticeDialogFragment");
        // The group-by spinner must start on item id 4, the free grouping, not on a feature-locked
        // one.
        assertEquals(4, ((Spinner) filter.getDialog().findViewById(R.id.spinnerGroupBy)).getSelectedItemId());
    }
}
