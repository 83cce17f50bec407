package app.report2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.ui2.AppUtils;

import java.util.List;

/**
 * Base of the chart pages of the statistics pager. The page draws the results of its parent
 * BaseStatisticsFragment's view model each time they change. Chart type 1 plots amounts, any
 * other type plots percentages.
 */
public abstract class BaseReportFragment extends Fragment {

    private BaseStatisticsFragment parentFragment;
    private int chartType = 2;
    private boolean drawValues;
    private boolean interactive = true;

    /** Draws the given rows (ChartValue). */
    protected abstract void renderData(List items);

    /** Sets the chart type and value drawing; subclasses change the defaults here. */
    protected void configure() {
        setChartType(2);
        setDrawValues(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configure();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (parentFragment == null && getParentFragment() instanceof BaseStatisticsFragment) {
            parentFragment = (BaseStatisticsFragment) getParentFragment();
        }
        if (parentFragment != null && parentFragment.getViewModel() != null) {
            parentFragment.getViewModel().getResults().observe(getViewLifecycleOwner(),
                    new Observer<List>() {
                        @Override
                        public void onChanged(List items) {
                            renderData(items);
                        }
                    });
        }
    }

    public void setParentFragment(Fragment parentFragment) {
        this.parentFragment = (BaseStatisticsFragment) parentFragment;
    }

    public BaseStatisticsFragment getParent() {
        return parentFragment;
    }

    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** A percentage with two decimals, e.g. 12.5 as "12.50 %". */
    public String formatPercent(float value) {
        return AppUtils.formatNumber(value, "##0.00") + " %";
    }
}
