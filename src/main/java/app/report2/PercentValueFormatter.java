package app.report2;

import app.ui2.AppUtils;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Shows chart values as percentages with two decimals, e.g. 12.5 as "12.50 %".
 */
public class PercentValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return AppUtils.formatNumber(value, "##0.00") + " %";
    }
}
