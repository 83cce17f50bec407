package app.report2;

import android.app.Application;

import androidx.annotation.NonNull;

import app.device.DateUtils2;

/**
 * Totals per month of one year. The selected "month" holds the year; it starts at the current
 * year and its bounds are the start and end times.
 */
public class MonthViewModel extends StatisticsViewModel {

    private int selectedMonth;

    public MonthViewModel(@NonNull Application application) {
        super(application);
        setSelectedMonth(DateUtils2.getCurrentYear());
        setStartTime(DateUtils2.getYearStart(getSelectedMonth()).getTime());
        setEndTime(DateUtils2.getYearEnd(getSelectedMonth()).getTime());
    }

    @Override
    protected void configure() {
        setGroupType(6);
        setChartType(1);
        setPageSize(12);
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(int selectedMonth) {
        this.selectedMonth = selectedMonth;
    }
}
