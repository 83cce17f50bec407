/*
 * Yearly statistics page: a pager with a pie chart page and a weekly chart page over a
 * MonthViewModel, plus a year selector and a total label. bindFilters copies the filters from the
 * host HistoryStatisticsActivity's shared FilterViewModel, so this fragment must be attached to
 * that activity. Tapping the year opens a YearPickerDialog. Its result comes back through
 * onActivityResult3 with request code 1, which resets the model's time range to the whole chosen
 * year and reruns the query.
 */
package br.com.brarilia.shoppinglist.history_statistics;

import app.base.ActivityResultListener;
import picker.YearPickerDialog;
import app.report2.BaseStatisticsFragment;
import app.report2.MonthViewModel;
import app.report2.PieChartFragment;
import app.report2.WeeklyChartFragment;
import app.device.BitmapUtils;
import app.device.DateUtils2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import java.util.List;

public class HistoryMonthlyStatisticsFragment extends BaseStatisticsFragment implements ActivityResultListener {

    private TextView yearText;
    private TextView totalText;
    private LinearLayout yearButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_monthly_statistics;
    }

    @Override
    protected Class getPageClass(int position) {
        // Position 0 is the pie chart. Every other position, including 1, gets the weekly chart.
        if (position == 0) {
            return PieChartFragment.class;
        } else {
            return WeeklyChartFragment.class;
        }
    }

    @Override
    protected Class getViewModelClass() {
        return MonthViewModel.class;
    }


    @Override
    protected void updateEmptyState(List summary) {
        super.updateEmptyState(summary);
        // Runs after the base update, so the total label follows each new summary, including an
        // empty one.
        totalText.setText(BitmapUtils.formatValue(getModel().getTotal()));
    }

    @Override
    protected void bindFilters() {
        // The shared model's fields are mapped across as they stand: local names to selected
        // categories, product names to selected accounts, currency symbol to filter text, and the
        // custom-range flag to only-paid.
        getModel().setSelectedCategories(((HistoryStatisticsActivity) getActivity()).getViewModel().getLocalNames());
        getModel().setSelectedAccounts(((HistoryStatisticsActivity) getActivity()).getViewModel().getProductNames());
        getModel().setFilterText(((HistoryStatisticsActivity) getActivity()).getViewModel().getCurrencySymbol());
        getModel().setOnlyPaid(((HistoryStatisticsActivity) getActivity()).getViewModel().isCustomRange());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        yearButton = v.findViewById(R.id.linearLayout4);
        yearText = v.findViewById(R.id.textViewYear);
        totalText = v.findViewById(R.id.textView45);
        // Must come after the view lookups, since updateYearLabel writes into yearText.
        updateYearLabel();
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showYearPicker();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page opens on position 1, the weekly chart, instead of the pie chart.
        getViewPager().setCurrentItem(1);
    }

    private void showYearPicker() {
        YearPickerDialog dialog = new YearPickerDialog();
        Bundle b = new Bundle();
        // Seeds the picker with the value the model currently holds, so the dialog opens on that
        // year.
        b.putInt("YEAR", ((MonthViewModel) getModel()).getSelectedMonth());
        dialog.setArguments(b);
        // Request code 1 ties the picker's result to the case handled in onActivityResult3.
        dialog.setTargetFragment(this, 1);
        dialog.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing YEAR extra gives 0. The year is stored first, then the start and
                    // end times are set to DateUtils2's year start and year end. After that the
                    // label is redrawn and the results are reloaded.
                    final int selectedYear = data.getIntExtra("YEAR", 0);
                    ((MonthViewModel)getModel()).setSelectedMonth(selectedYear);
                    getModel().setStartTime(DateUtils2.getYearStart(selectedYear).getTime());
                    getModel().setEndTime(DateUtils2.getYearEnd(selectedYear).getTime());
                    updateYearLabel();
                    showResults();
                }
                break;
        }
    }

    private void updateYearLabel() {
        String year = String.valueOf(((MonthViewModel)getModel()).getSelectedMonth());
        yearText.setText(year);
    }
}
