/*
 * Report view model with group type 2, chart type 2 and a page size of 500; it never sets a limit,
 * so every item is published.
 */
package app.report2;

import android.app.Application;

import androidx.annotation.NonNull;

public class SummaryViewModel2 extends StatisticsViewModel {

    public SummaryViewModel2(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void configure() {
        setGroupType(2);
        setChartType(2);
        setPageSize(500);
    }
}
