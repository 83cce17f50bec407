package app.report2;

/**
 * Bar page of the yearly statistics: the total of each month, with the values drawn.
 */
public class WeeklyChartFragment extends ListInfo {
    @Override
    protected void configure() {
        super.configure();
        setChartType(1);
        setDrawValues(true);
    }
}
