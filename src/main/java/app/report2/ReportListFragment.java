package app.report2;

/**
 * First statistics tab: the five products with the highest totals.
 */
public class ReportListFragment extends BaseStatisticsFragment {
    @Override
    protected Class getViewModelClass() {
        return PagedHistoryViewModel.class;
    }
}
