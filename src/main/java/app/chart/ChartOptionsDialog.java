/*
 * Lets the user choose between totals and percentages for the chart. The caller sets showTotal
 * before showing the dialog, restoreState checks the matching radio button, and putResult reports
 * whether the totals button is checked as SHOW_TOTAL.
 */
package app.chart;

import br.com.brarilia.shoppinglist.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.dialog.BaseDialogFragment;

public class ChartOptionsDialog extends BaseDialogFragment {

    private RadioGroup optionGroup;
    private boolean showTotal;
    private RadioButton totalRadio;

    @Override
    protected void initFields() {
        setLayoutId(R.layout.chart_options_dialog);
    }

    /**
     * Only a fresh dialog is preselected from showTotal; with saved state nothing is checked here.
     * Needs optionGroup already bound by bindViews.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            if (isShowTotal())
                optionGroup.check(R.id.chart_total_radio);
            else
                optionGroup.check(R.id.chart_percentage_radio);
        }
    }

    @Override
    protected void bindViews(View dialogView) {
        optionGroup = (RadioGroup) dialogView.findViewById(R.id.chart_option_group);
        totalRadio = (RadioButton) dialogView.findViewById(R.id.chart_total_radio);
    }

    /**
     * SHOW_TOTAL is true only when the totals radio is checked, so any other choice means
     * percentages.
     */
    @Override
    protected int putResult(Intent dataSource) {
        dataSource.putExtra("SHOW_TOTAL", totalRadio.isChecked());
        return 1;
    }

    public boolean isShowTotal() {
        return showTotal;
    }

    public void setShowTotal(boolean showTotal) {
        this.showTotal = showTotal;
    }
}
