package app.report2;

import android.content.Intent;

import app.report.ReportFilterFragment;

/**
 * Filter dialog of the statistics screen: the total-expenses filter, whose result is a date
 * range (FILTER_TYPE 4).
 */
public class FilterFragment extends ReportFilterFragment {

    @Override
    protected int putResult(Intent intent) {
        int result = super.putResult(intent);
        intent.putExtra("FILTER_TYPE", 4);
        return result;
    }
}
