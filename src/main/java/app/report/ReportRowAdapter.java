/*
 * Builds the rows of the total-expenses report for both the screen and the printed output. getView
 * picks a layout from each ChartValue's type. For printing, getHeaderView and getFooterView build
 * page-level views from the title, subtitle, detail, note, currency and extra fields. Those views
 * read the fields when they are inflated, so the setters must run before printing starts.
 */
package app.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.ChartValue;
import app.print.PrintListAdapter;
import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.R;

import java.util.List;

/**
 * Printable list adapter of the total-expenses report. Row types: 1 = label, value and share
 * (with the quantity and unit when showUnit is set, striped rows shaded), 2 = group header,
 * 3 = group total, 4 = spacer.
 */
public class ReportRowAdapter extends PrintListAdapter {

    private Context context;
    private List items;
    private String currency;
    private boolean showUnit;
    /**
     * Chooses which context inflates the rows in getView: the adapter's own context when set,
     * otherwise the parent's.
     */
    private boolean compact;

    private String title;
    private String subtitle;
    private String detail;
    private String note;
    /**
     * The only text of the printed footer, placed in report_print_total.
     */
    private String extra;

    public ReportRowAdapter(Context context, List items, String currency, boolean showUnit, boolean compact) {
        this.context = context;
        this.items = items;
        this.currency = currency;
        this.showUnit = showUnit;
        this.compact = compact;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Rows have no stored id, so the position serves as the id.
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes all report rows non-clickable and
        // non-selectable.
        return false;
    }

    /**
     * A new view is inflated on every call. Compact mode (printing) inflates with the adapter's
     * context, otherwise the parent's context is used.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater;
        if (compact) {
            layoutInflater = LayoutInflater.from(this.context);
        } else {
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        ChartValue item = (ChartValue) items.get(i);
        switch (item.getType()) {
            case 2: {
                View groupView = layoutInflater.inflate(R.layout.report_row_group, viewGroup, false);
                TextView labelView = (TextView) groupView.findViewById(R.id.report_row_label);
                labelView.setText(item.getLabel());
                return groupView;
            }
            case 3: {
                View totalView = layoutInflater.inflate(R.layout.report_row_total, viewGroup, false);
                TextView valueView = (TextView) totalView.findViewById(R.id.report_row_value);
                // A total row shows only the formatted value and no label. Its label, if any, is
                // ignored.
                valueView.setText(AppUtils.formatCurrencyWithLocale(item.getValue(), null, false));
                return totalView;
            }
            case 4:
                return layoutInflater.inflate(R.layout.report_row_space, viewGroup, false);
            // Type 1 and any type not matched above are drawn as a normal item row.
            default: {
                View rowView = layoutInflater.inflate(R.layout.report_row_item, viewGroup, false);
                LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.report_row_layout);
                TextView labelView = (TextView) rowView.findViewById(R.id.report_row_label);
                TextView amountView = (TextView) rowView.findViewById(R.id.report_row_amount);
                TextView valueView = (TextView) rowView.findViewById(R.id.report_row_value);
                TextView percentView = (TextView) rowView.findViewById(R.id.report_row_percent);
                // Striping only adds a background. Views are never reused here, so an unstriped
                // row needs no reset.
                if (item.isStriped()) {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.report_row_striped));
                }
                labelView.setText(item.getLabel());
                // The quantity column appears only when showUnit is set and the row is an
                // AmountRow. Plain ChartValue rows hide it even when showUnit is true.
                if (showUnit && item instanceof AmountRow) {
                    AmountRow row = (AmountRow) item;
                    amountView.setText(AppUtils.formatNumber(row.getQuantity(), "#,##0.###") + " " + row.getUnit());
                    amountView.setVisibility(View.VISIBLE);
                } else {
                    amountView.setVisibility(View.GONE);
                }
                valueView.setText(AppUtils.formatCurrencyWithLocale(item.getValue(), null, false));
                // The share is shown with two decimals, so a percent of 12.5 shows as "12.50%"
                // without a space.
                percentView.setText(AppUtils.formatNumber(item.getPercent(), "##0.00") + "%");
                return rowView;
            }
        }
    }

    @Override
    public boolean repeatsHeader() {
        // Asks the printing base class to repeat the header on each page, not just the first.
        return true;
    }

    @Override
    public View getHeaderView() {
        // The header has no parent because it is laid out outside the list, so it always inflates
        // with the adapter's context.
        View headerView = LayoutInflater.from(context).inflate(R.layout.report_row_print_header, null, false);
        ((TextView) headerView.findViewById(R.id.report_print_title)).setText(title);
        ((TextView) headerView.findViewById(R.id.report_print_subtitle)).setText(subtitle);
        ((TextView) headerView.findViewById(R.id.report_print_detail)).setText(detail);
        ((TextView) headerView.findViewById(R.id.report_print_note)).setText(note);
        ((TextView) headerView.findViewById(R.id.report_print_currency)).setText(currency);
        return headerView;
    }

    @Override
    public View findLabel(View view) {
        // Points the printing base class at the header's report_print_page view.
        return view.findViewById(R.id.report_print_page);
    }

    @Override
    public View getFooterView() {
        View footerView = LayoutInflater.from(context).inflate(R.layout.report_row_print_footer, null, false);
        ((TextView) footerView.findViewById(R.id.report_print_total)).setText(extra);
        return footerView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
