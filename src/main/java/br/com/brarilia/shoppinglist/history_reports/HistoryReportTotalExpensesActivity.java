/*
 * Lists total expenses for a filter made of a date range, store names, product names, a grouping
 * mode, a sort order, a currency symbol and a unit flag. readParameters takes the filter from
 * saved state or, failing that, from the intent. The filter dialog's result replaces it and
 * reloads the data. loadItemCount passes the filter to ReportHelper and runs the build method
 * chosen by groupBy, copying its rows and total into reportItems and total. showData fills the
 * list adapter, header and footer from those values. The same rows feed the print adapter and,
 * serialized, the bar chart screen.
 */
package br.com.brarilia.shoppinglist.history_reports;

import br.com.brarilia.shoppinglist.R;
import app.chart.ChartValue;
import app.device.DateUtils2;
import app.history.HistoryReport;
import app.print.ListPrintAdapter;
import app.report.AmountRow;
import app.report.ReportFilterFragment;
import app.report.ReportRowAdapter;
import app.report.BaseReportActivity;
import app.ui2.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryReportTotalExpensesActivity extends BaseReportActivity {

	private View headerView;
	private View footerView;

	private TextView headerTextOne;
	private TextView headerTextTwo;
	private TextView headerTextThree;

	private TextView dateText;
	private TextView localText;
	private TextView productsText;

	private TextView groupLabel;

	private TextView totalText;
	private TextView currencyText;

	private int orderBy;
	private int groupBy;
	private long startDate;
	private long endDate;
	private String[] localNames;
	private String[] productNames;
	private String monetarySymbol;
	/**
	 * Grand total from the last report build; it is also saved and restored under "TOTAL_GERAL".
	 */
	private double total;

	private ReportHelper reportHelper;
	private boolean showUnitName;

	/**
	 * Builds a separate ReportRowAdapter in print mode (last argument true) and copies the header
	 * and footer texts from the views, so it depends on showData having filled them.
	 */
	private void printReport() {
		// Get a PrintManager instance
		final PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
		final String jobName = getString(R.string.app_name) + " Document";
		final ReportRowAdapter adapter = new ReportRowAdapter(this, reportItems, monetarySymbol,
				isUnitNameShown(), true);
		adapter.setTitle(getString(R.string.report_expenses_title));
		adapter.setSubtitle(dateText.getText().toString());
		adapter.setDetail(localText.getText().toString());
		adapter.setNote(productsText.getText().toString());
		adapter.setExtra(totalText.getText().toString());
		printManager.print(jobName, new ListPrintAdapter(this, adapter), null);
	}

	/*
	 * Para apresentar o nome da unidade do produto nos gráficos, é necessário
	 * que o nome da unidade seja concatenado à descrição
	 */
	private List buildExportItems() {
		// Rows are copied into plain ChartValue objects so the on-screen list rows keep their own
		// descriptions. Type 1 rows must be AmountRow instances because of the cast: "Rice" with
		// unit "kg" becomes "Rice (kg)".
		final List resultList = new ArrayList();
		for (final ChartValue original : (List<ChartValue>) reportItems) {
			final ChartValue copy = new ChartValue();
			if (original.getType() == 1) {
				copy.setDescription(original.getDescription() + " ("
						+ ((AmountRow) original).getUnit() + ")");
			} else {
				copy.setDescription(original.getDescription());
			}
			copy.setExtraText(original.getExtraText());
			copy.setExtraValue(original.getExtraValue());
			copy.setValue(original.getValue());
			copy.setType(original.getType());
			resultList.add(copy);
		}
		return resultList;
	}

	/**
	 * Units show only when the flag is set and groupBy is 1, 3 or 5. With groupBy 2 this is false
	 * even when showUnitName is true.
	 */
	private boolean isUnitNameShown() {
		return showUnitName && (groupBy == 1 || groupBy == 3
				|| groupBy == 5);
	}

	/**
	 * Each loadTotalsByMode method follows the same steps: build through the helper, then copy its
	 * items and total into this activity, returning the helper's row count.
	 */
	private int loadTotalsByMode4() {
		final int itens = reportHelper.buildCategoryReport();
		reportItems = reportHelper.getItems();
		total = reportHelper.getTotal();
		return itens;
	}

	private int loadTotalsByMode5() {
		final int itens = reportHelper.buildCategoryProductReport();
		reportItems = reportHelper.getItems();
		total = reportHelper.getTotal();
		return itens;
	}

	private int loadTotalsByMode2() {
		final int itens = reportHelper.buildStoreReport();
		reportItems = reportHelper.getItems();
		total = reportHelper.getTotal();
		return itens;
	}

	private int loadTotalsByMode3() {
		final int itens = reportHelper.buildStoreProductReport();
		reportItems = reportHelper.getItems();
		total = reportHelper.getTotal();
		return itens;
	}

	private int loadTotalsByMode6() {
		final int itens = reportHelper.buildMonthlyReport();
		reportItems = reportHelper.getItems();
		total = reportHelper.getTotal();
		return itens;
	}

	private int loadTotalsByMode1() {
		final int itens = reportHelper.buildProductReport();
		reportItems = reportHelper.getItems();
		total = reportHelper.getTotal();
		return itens;
	}

	@Override
	protected int loadItemCount() {
		int itens;
		reportHelper.setStartDate(startDate);
		reportHelper.setEndDate(endDate);
		reportHelper.setStores(localNames);
		reportHelper.setProducts(productNames);
		reportHelper.setReportType(groupBy);
		reportHelper.setSortOrder(orderBy);
		reportHelper.setCurrencySymbol(monetarySymbol);
		reportHelper.setShowUnit(showUnitName);
		switch (groupBy) {
		case 1:
			itens = loadTotalsByMode1();
			break;
		case 2:
			itens = loadTotalsByMode2();
			break;
		case 3:
			itens = loadTotalsByMode3();
			break;
		case 4:
			itens = loadTotalsByMode4();
			break;
		case 5:
			itens = loadTotalsByMode5();
			break;
		case 6:
			itens = loadTotalsByMode6();
			break;
		default:
			itens = 0;
			break;
		}
		return itens;
	}

	@Override
	protected void initialize(final Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// The helper is created here because loadItemCount needs it.
		reportHelper = new ReportHelper(this);
	}

	@Override
	protected void readParameters(final Bundle bundle) {
		// Saved state wins over the intent, and only saved state restores total. A missing GROUPBY
		// defaults to 0, for which loadItemCount builds nothing.
		if (bundle != null) {
			startDate = bundle.getLong("START_DATE");
			endDate = bundle.getLong("END_DATE");
			localNames = bundle.getStringArray("LOCAL");
			productNames = bundle.getStringArray("PRODUCTS");
			groupBy = bundle.getInt("GROUPBY", 0);
			orderBy = bundle.getInt("ORDERBY", 0);
			monetarySymbol = bundle.getString("MONETARY_SYMBOL");
			total = bundle.getDouble("TOTAL_GERAL");
			showUnitName = bundle.getBoolean("SHOW_UNIT_NAME");
		} else {
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				startDate = extras.getLong("START_DATE");
				endDate = extras.getLong("END_DATE");
				localNames = extras.getStringArray("LOCAL");
				productNames = extras.getStringArray("PRODUCTS");
				groupBy = extras.getInt("GROUPBY", 0);
				orderBy = extras.getInt("ORDERBY", 0);
				monetarySymbol = extras.getString("MONETARY_SYMBOL");
				showUnitName = extras.getBoolean("SHOW_UNIT_NAME");
			}
		}
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.report_activity_list_totalprice);
		final LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated against the list so its layout params apply without attaching. The header and
		// footer are added as non-selectable views below.
		headerView =
				inflater.inflate(R.layout.report_listviewitem_totalprice_header,
						getReportListView(),
						false);
		footerView =
				inflater.inflate(R.layout.report_listviewitem_totalprice_footer,
						getReportListView(),
						false);

		headerTextOne = headerView.findViewById(R.id.textViewLineOne);
		headerTextTwo = headerView.findViewById(R.id.textViewLineTwo);
		headerTextThree = headerView.findViewById(R.id.textViewLineThree);
		dateText = headerView.findViewById(R.id.date);
		localText = headerView.findViewById(R.id.local);
		productsText = headerView.findViewById(R.id.products);
		groupLabel = headerView.findViewById(R.id.listCategoryLabel);
		totalText = footerView.findViewById(R.id.total);
		currencyText = footerView.findViewById(R.id.textViewTop);

		getReportListView().addHeaderView(headerView, null, false);
		getReportListView().addFooterView(footerView, null, false);
		getReportListView().setDividerHeight(0);
	}

	@Override
	protected void openChart() {
		// The chart receives unit-augmented copies only when units are shown; otherwise it gets
		// the list rows as they are.
		List exportItems;
		if (isUnitNameShown()) {
			exportItems = buildExportItems();
		} else {
			exportItems = reportItems;
		}
		final Intent intent =
				new Intent(this, HistoryReportTotalExpensesBarChartActivity.class);
		intent.putExtra("ITEMS", AppUtils.serialize(exportItems));
		intent.putExtra("DATE", dateText.getText());
		intent.putExtra("LOCAL", localText.getText());
		intent.putExtra("PRODUCTS", productsText.getText());
		intent.putExtra("GROUPBY", groupBy);
		intent.putExtra("MONETARY_SYMBOL", monetarySymbol);
		startActivity(intent);
	}

	@Override
	protected void openFilter() {
		final ReportFilterFragment dialog = new ReportFilterFragment();
		final Bundle bundle = new Bundle();
		bundle.putLong("START_DATE", startDate);
		bundle.putLong("END_DATE", endDate);
		bundle.putStringArray("LOCAL", localNames);
		bundle.putStringArray("PRODUCTS", productNames);
		bundle.putInt("GROUPBY", groupBy);
		bundle.putInt("ORDERBY", orderBy);
		bundle.putString("MONETARY_SYMBOL", monetarySymbol);
		bundle.putBoolean("SHOW_UNIT_NAME", showUnitName);
		// Request code 1 matches the check in onActivityResult3 that applies the chosen filter.
		dialog.setRequestCode(1);
		dialog.setArguments(bundle);
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "NoticeDialogFragment");
	}

	@Override
	protected void printList() {
		printReport();
	}

	@Override
	protected void showData() {

		setReportAdapter(new ReportRowAdapter(this, reportItems, monetarySymbol,
				isUnitNameShown(), false));

		currencyText.setText(monetarySymbol);

		// The header shows the range as "start - end", each date formatted by DateUtils2.
		dateText.setText(DateUtils2.formatDate(HistoryReportTotalExpensesActivity.this,
				new Date(startDate)) + " - "
				+ DateUtils2.formatDate(HistoryReportTotalExpensesActivity.this,
						new Date(endDate)));

		// An empty store array shows the "all" text. Null entries are dropped when the names are
		// joined with "; ".
		if (localNames.length > 0) {
			localText.setText(Joiner.on("; ").skipNulls().join(localNames));
		} else {
			localText.setText(getString(R.string.list_items_all));
		}

		if (productNames.length > 0) {
			productsText.setText(Joiner.on("; ").skipNulls().join(productNames));
		} else {
			productsText.setText(getString(R.string.list_items_all));
		}

		// The group label is shown only in the same cases where unit names are shown.
		if (isUnitNameShown()) {
			groupLabel.setVisibility(View.VISIBLE);
		} else {
			groupLabel.setVisibility(View.GONE);
		}

		totalText.setText(AppUtils.formatCurrencyWithLocale(
				total, null, false));
	}

	@Override
	protected void showEmptyMessage(final Integer itens) {
		// When any history exists, the empty list means the filter matched nothing, so the report
		// messages are used. With no history at all, the history messages are used.
		final long count = new HistoryReport(this).getHistoryCount();
		if (count > 0L) {
			setEmptyTitle(getString(R.string.empty_report_list1));
			setEmptySubtitle(getString(R.string.empty_report_list2));
		} else {
			setEmptyTitle(getString(R.string.empty_history_main1));
			setEmptySubtitle(getString(R.string.empty_history_main2));
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(outState);

		// Saves the same keys readParameters reads, so a recreated activity keeps the filter and
		// total.
		outState.putLong("START_DATE", startDate);
		outState.putLong("END_DATE", endDate);
		outState.putStringArray("LOCAL", localNames);
		outState.putStringArray("PRODUCTS", productNames);
		outState.putInt("GROUPBY", groupBy);
		outState.putInt("ORDERBY", orderBy);
		outState.putString("MONETARY_SYMBOL", monetarySymbol);
		outState.putDouble("TOTAL_GERAL", total);
		outState.putBoolean("SHOW_UNIT_NAME", showUnitName);
	}

	@Override
	public void onActivityResult3(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult3(requestCode, resultCode, data);
		// Only an OK result for request 1 replaces the filter. Missing extras fall back to 0,
		// false or null before reloadData rebuilds the report.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			startDate = data.getLongExtra("START_DATE", 0);
			endDate = data.getLongExtra("END_DATE", 0);
			localNames = data.getStringArrayExtra("LOCAL");
			productNames = data.getStringArrayExtra("PRODUCTS");
			groupBy = data.getIntExtra("GROUPBY", 0);
			orderBy = data.getIntExtra("ORDERBY", 0);
			monetarySymbol = data.getStringExtra("MONETARY_SYMBOL");
			showUnitName = data.getBooleanExtra("SHOW_UNIT_NAME", false);
			reloadData();
		}
	}

}
