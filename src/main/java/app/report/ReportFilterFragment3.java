package app.report;

import br.com.brarilia.shoppinglist.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter dialog of the price-comparison report: the dialog of ReportFilterFragment2 (dates, stores,
 * products, currency, order) with its own grouping (1 = by product, 2 = store totals, 3 = by store).
 */
public class ReportFilterFragment3 extends ReportFilterFragment2 {

    /**
     * Option ids 1, 2 and 3 are the GROUPBY values passed in and out.
     */
    @Override
    protected List<GroupByOption> createGroupByOptions() {
        List<GroupByOption> groupByOptions = new ArrayList<GroupByOption>();
        GroupByOption productOption = new GroupByOption();
        productOption.setId(1L);
        productOption.setLabel(getString(R.string.report_group_by_product));
        groupByOptions.add(productOption);
        GroupByOption storeTotalOption = new GroupByOption();
        storeTotalOption.setId(2L);
        storeTotalOption.setLabel(getString(R.string.report_group_by_store_total));
        storeTotalOption.setPremium(true);
        groupByOptions.add(storeTotalOption);
        GroupByOption storeOption = new GroupByOption();
        storeOption.setId(3L);
        storeOption.setLabel(getString(R.string.report_group_by_store));
        storeOption.setPremium(true);
        groupByOptions.add(storeOption);
        return groupByOptions;
    }
}
