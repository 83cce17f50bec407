/*
 * Report view model that publishes only the first five results; it sets group type, chart type and
 * page size in configure, which the base constructor calls.
 */
package app.report2;

import android.app.Application;

import androidx.annotation.NonNull;

import java.util.List;

public class PagedHistoryViewModel extends StatisticsViewModel {

    public PagedHistoryViewModel(@NonNull Application application) {
        super(application);
        setLimit(5);
    }

    @Override
    protected void configure() {
        setGroupType(1);
        setChartType(2);
        setPageSize(10500);
    }

    @Override
    protected void onItemsLoaded(List items) {
        super.onItemsLoaded(items);
    }
}
