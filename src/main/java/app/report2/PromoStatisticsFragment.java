/*
 * Statistics fragment that defaults to promo mode and loads through SummaryViewModel2.
 */
package app.report2;

public class PromoStatisticsFragment extends BaseStatisticsFragment {

    @Override
    protected void resetPromo() {
        super.resetPromo();
        setShowPromo(true);
    }

    @Override
    protected Class getViewModelClass() {
        return SummaryViewModel2.class;
    }
}
