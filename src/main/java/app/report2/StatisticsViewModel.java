/*
 * Holds report filters and publishes loaded ChartValues through the results LiveData. Subclasses
 * set grouping and chart type in configure, which the constructor calls after turning details off.
 * load() starts a ReportLoadTask. Its background step builds a ReportHelper from the current
 * fields and stores the helper's total; its main-thread step keeps at most limit items, calls
 * onItemsLoaded and then posts the list to results. Filters must be set before load, as
 * BaseStatisticsFragment.bindFilters does.
 */
package app.report2;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import br.com.brarilia.shoppinglist.history_reports.ReportHelper;

import app.chart.ChartValue;

import java.util.ArrayList;
import java.util.List;

public abstract class StatisticsViewModel extends AndroidViewModel {
    /**
     * Raw list of ChartValue, set only by ReportLoadTask.onPostExecute.
     */
    private MutableLiveData results = new MutableLiveData();
    private int groupType;
    private String[] selectedCategories;
    private int limit;
    private String[] selectedAccounts;
    private int chartType;
    private String filterText;
    private boolean onlyPaid;
    private boolean includeDetails;
    private long startTime;
    private long endTime;
    private Double total;
    private int pageSize;

    abstract protected void configure();

    public StatisticsViewModel(@NonNull Application application) {
        super(application);
        setIncludeDetails(false);
        // configure runs inside this constructor, before any subclass constructor body or field
        // initializer, so a subclass must set its values there or in its own constructor after
        // super, as PagedHistoryViewModel does with its limit.
        configure();
    }

    /**
     * Each load() creates a new task; tasks are not cancelled here, so overlapping loads each post
     * their own list.
     */
    class ReportLoadTask extends AsyncTask<Void, Object, List> {

        @Override
        protected List doInBackground(Void... args) {
            ReportHelper helper = new ReportHelper(getApplication());
            helper.setStartDate(getStartTime());
            helper.setEndDate(getEndTime());
            helper.setStores(getSelectedCategories());
            helper.setProducts(getSelectedAccounts());
            helper.setReportType(getGroupType());
            helper.setSortOrder(getChartType());
            helper.setCurrencySymbol(getFilterText());
            helper.setShowUnit(isOnlyPaid());
            helper.setUseRawMonthLabel(isIncludeDetails());
            helper.build();
            List result = helper.getItems();
            // The total is stored before onPostExecute runs, so observers of results can read the
            // matching getTotal.
            setTotal(helper.getTotal());
            return result;
        }

        protected void onPostExecute(List items) {

            List result = new ArrayList();
            // Trim to the limit: with limit 5 and 8 items, the loop breaks after adding index 4
            // and keeps 5; with limit 0, or a limit above the item count, every item is kept.
            for (int i = 0; i < items.size(); i++) {
                ChartValue value = (ChartValue) items.get(i);
                result.add(value);
                // a limit of 0 keeps every item
                if (getLimit() != 0) {
                    if (i == getLimit() - 1)
                        break;
                }
            }
            // The hook sees the trimmed list before any observer does.
            onItemsLoaded(result);
            // setValue is allowed here because onPostExecute runs on the main thread.
            results.setValue(result);
        }
    }

    protected void onItemsLoaded(List items) {

    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setSelectedCategories(String[] selectedCategories) {
        this.selectedCategories = selectedCategories;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public void setSelectedAccounts(String[] selectedAccounts) {
        this.selectedAccounts = selectedAccounts;
    }

    public void setOnlyPaid(boolean onlyPaid) {
        this.onlyPaid = onlyPaid;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setIncludeDetails(boolean includeDetails) {
        this.includeDetails = includeDetails;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getGroupType() {
        return groupType;
    }

    public MutableLiveData getResults() {
        return results;
    }

    public String[] getSelectedCategories() {
        return selectedCategories;
    }

    public int getLimit() {
        return limit;
    }

    public String getFilterText() {
        return filterText;
    }

    public int getChartType() {
        return chartType;
    }

    public String[] getSelectedAccounts() {
        return selectedAccounts;
    }

    public long getStartTime() {
        return startTime;
    }

    public Double getTotal() {
        return total;
    }

    public boolean isOnlyPaid() {
        return onlyPaid;
    }

    public boolean isIncludeDetails() {
        return includeDetails;
    }

    public void load() {
        new ReportLoadTask().execute();
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
