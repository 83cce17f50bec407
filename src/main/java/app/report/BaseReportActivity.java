package app.report;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ui.SensorThemeActivity;
import br.com.brarilia.shoppinglist.R;

/**
 * Base of the list reports (total expenses, price change, price comparison): a list of rows with
 * an empty state, and a menu with filter, chart and print. The subclass reads its parameters,
 * builds its views (a layout holding a ListView with id reportList and the empty views
 * reportEmpty, reportEmptyTitle and reportEmptySubtitle), loads its rows into reportItems and
 * shows them.
 */
public abstract class BaseReportActivity extends SensorThemeActivity {

    protected List reportItems = new ArrayList();

    protected abstract void readParameters(Bundle savedInstanceState);

    protected abstract void setupViews();

    /** Builds reportItems and returns the number of rows (0 shows the empty state). */
    protected abstract int loadItemCount();

    protected abstract void showData();

    protected abstract void showEmptyMessage(Integer count);

    protected abstract void openFilter();

    protected abstract void printList();

    protected abstract void openChart();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(savedInstanceState);
        readParameters(savedInstanceState);
        setupViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        reloadData();
    }

    /** Loads the rows again with the current parameters and shows them, or the empty state. */
    protected void reloadData() {
        int count = loadItemCount();
        View emptyView = findViewById(R.id.reportEmpty);
        if (count > 0) {
            getReportListView().setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            showData();
        } else {
            setReportAdapter(null);
            getReportListView().setVisibility(View.GONE);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            showEmptyMessage(count);
        }
        invalidateOptionsMenu();
    }

    public ListView getReportListView() {
        return (ListView) findViewById(R.id.reportList);
    }

    public void setReportAdapter(ListAdapter adapter) {
        getReportListView().setAdapter(adapter);
    }

    public void setEmptyTitle(String title) {
        TextView view = (TextView) findViewById(R.id.reportEmptyTitle);
        if (view != null) {
            view.setText(title);
        }
    }

    public void setEmptySubtitle(String subtitle) {
        TextView view = (TextView) findViewById(R.id.reportEmptySubtitle);
        if (view != null) {
            view.setText(subtitle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Chart and print need rows.
        boolean hasRows = reportItems != null && !reportItems.isEmpty();
        menu.findItem(R.id.action_report_chart).setVisible(hasRows);
        menu.findItem(R.id.action_report_print).setVisible(hasRows);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_report_filter) {
            openFilter();
            return true;
        } else if (id == R.id.action_report_chart) {
            openChart();
            return true;
        } else if (id == R.id.action_report_print) {
            printList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
