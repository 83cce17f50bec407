/*
 * List page that uses chart type 1 and draws values.
 */
package app.report2;

public class SecondaryListFragment extends ListInfo {

    @Override
    protected void configure() {
        super.configure();
        setChartType(1);
        setDrawValues(true);
    }
}
