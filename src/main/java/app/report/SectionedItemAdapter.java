/*
 * Turns a list of ReportTotal rows into printable report views. The layout is chosen by each row's
 * type, and the compact flag picks between a compact and a complete variant. getView inflates a
 * fresh view on every call and returns null for a type outside 1 to 7. The header copies the
 * title, subtitle, detail, note and footer strings once, so they must be set before getHeaderView
 * is called. repeatsHeader tells PrintListAdapter the header repeats, and needsRemeasure equalizes
 * its column widths.
 */
package app.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.ViewUtils;
import app.print.PrintListAdapter;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;

import java.util.List;

public class SectionedItemAdapter extends PrintListAdapter {


    /**
     * Used to inflate in compact mode and for the header, and to look up the highlight color.
     */
    private Context context;
    private String footer;
    private List<ReportTotal> items;
    private String title;
    private String detail;
    private String subtitle;
    private String note;
    /**
     * Caption for type 3 rows, passed to the constructor as expenseTotalLabel.
     */
    private String totalLabel;
    /**
     * Picks the compact layout of each row type. It also makes getView inflate with this adapter's
     * context instead of the parent's.
     */
    private boolean compact;

    public SectionedItemAdapter(Context context, List<ReportTotal> items, String expenseTotalLabel, boolean compact) {
        this.context = context;
        // Only the list reference is stored, so later changes to that list show up in getCount and
        // getView.
        this.items = items;
        this.totalLabel = expenseTotalLabel;
        this.compact = compact;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call inflates a new view, so any field a branch does
        // not set keeps its layout default.
        View result = null;
        LayoutInflater inflater = null;
        if (compact) {
            inflater = LayoutInflater.from(context);
        }
        else{
            inflater = LayoutInflater.from(parent.getContext());
        }

        final ReportTotal reportTotal = items.get(position);
        switch (reportTotal.getType()) {
            case 1: {
                if (compact) {
                    result = inflater.inflate(R.layout.printable_report_item_compress, parent, false);
                }
                else{
                    result = inflater.inflate(R.layout.printable_report_item_complete, parent, false);
                }

                LinearLayout llContainer = (LinearLayout) result.findViewById(R.id.llReportItemContainer);
                TextView tvItemName = (TextView) result.findViewById(R.id.tvItemName);
                TextView tvQuantity = (TextView) result.findViewById(R.id.tvQuantity);
                TextView tvTotal = (TextView) result.findViewById(R.id.tvTotal);
                TextView tvProportion = (TextView) result.findViewById(R.id.tvProportion);
                // getHighlighted returns a Boolean that may be null. The null test comes first so
                // unboxing cannot throw, and null counts as not highlighted.
                if (reportTotal.getHighlighted() != null && reportTotal.getHighlighted()) {
                    llContainer.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
                }

                tvItemName.setText(reportTotal.getLabel());

                // Null and zero adjustments both leave the proportion empty; only a non-zero value
                // is formatted.
                if (reportTotal.getAdjustment() != null) {
                    if (reportTotal.getAdjustment() != 0) {
                        tvProportion.setText(AppUtils.formatNumber(reportTotal.getAdjustment(), "+##0.00;-#"));
                    } else {
                        tvProportion.setText("");
                    }
                }
                else{
                    tvProportion.setText("");
                }

                // Filled only for a positive average, as the formatted price, " + ", and the
                // average as a percent. A zero or negative average leaves it blank.
                if (reportTotal.getAverage() > 0) {
                    tvQuantity.setText(AppUtils.formatCurrency(reportTotal.getPrice()) + " + " + AppUtils.formatPercent(reportTotal.getAverage(), null));
                }
                else{
                    tvQuantity.setText("");
                }

                tvTotal.setText(AppUtils.formatCurrencyWithLocale(reportTotal.getAmount(), null, false));
                break;
            }
            case 2: {
                if (compact) {
                    result = inflater.inflate(R.layout.printable_report_title_compact, parent, false);
                }
                else{
                    result = inflater.inflate(R.layout.printable_report_title, parent, false);
                }

                TextView tvTitle = (TextView) result.findViewById(R.id.tvItemName);
                // Shows the upper-cased label with the category in parentheses; label "drinks"
                // with category 3 gives "DRINKS (3)". The label must be non-null.
                tvTitle.setText(reportTotal.getLabel().toUpperCase() + " (" + reportTotal.getCategory() + ")");
                break;
            }
            case 3: {
                if (compact) {
                    result = inflater.inflate(R.layout.printable_report_total_compact, parent, false);
                }
                else{
                    result = inflater.inflate(R.layout.printable_report_total_complete, parent, false);
                }

                TextView tvTotalCaption = (TextView) result.findViewById(R.id.tvTotalCaption);
                TextView tvTotalValue = (TextView) result.findViewById(R.id.tvTotal);

                // The caption comes from the constructor and the row's own label is ignored.
                tvTotalCaption.setText(this.totalLabel);
                tvTotalValue.setText(AppUtils.formatCurrencyWithLocale(reportTotal.getAmount(), null, false));
                break;
            }
            // Type 4 rows are returned with no data bound.
            case 4: {
                if (compact) {
                    result = inflater.inflate(R.layout.printable_report_section_column_compact, parent, false);
                }
                else{
                    result = inflater.inflate(R.layout.printable_report_section_column_complete, parent, false);
                }
                break;
            }
            case 5: {
                if (compact) {
                    result = inflater.inflate(R.layout.printable_report_section_compact, parent, false);
                }
                else{
                    result = inflater.inflate(R.layout.printable_report_section_complete, parent, false);
                }

                TextView tvItemName = (TextView) result.findViewById(R.id.tvItemName);
                tvItemName.setText(AppUtils.capitalize(reportTotal.getLabel()));
                break;
            }
            // Follows type 1 without the quantity column: a capitalized label, the amount, and the
            // same adjustment rule.
            case 6: {
                if (compact) {
                    result = inflater.inflate(R.layout.printable_report_local_compact, parent, false);
                }
                else{
                    result = inflater.inflate(R.layout.printable_report_local_complete, parent, false);
                }
                LinearLayout llContainer = (LinearLayout) result.findViewById(R.id.llReportItemContainer);
                TextView tvLocal = (TextView) result.findViewById(R.id.tvItemName);
                TextView tvTotal = (TextView) result.findViewById(R.id.tvTotal);
                TextView tvProportion = (TextView) result.findViewById(R.id.tvProportion);
                if (reportTotal.getHighlighted() != null && reportTotal.getHighlighted()) {
                    llContainer.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
                }

                tvLocal.setText(AppUtils.capitalize(reportTotal.getLabel()));
                tvTotal.setText(AppUtils.formatCurrencyWithLocale(reportTotal.getAmount(), null, false));

                if (reportTotal.getAdjustment() != null) {
                    if (reportTotal.getAdjustment() != 0) {
                        tvProportion.setText(AppUtils.formatNumber(reportTotal.getAdjustment(), "+##0.00;-#"));
                    } else {
                        tvProportion.setText("");
                    }
                }
                else{
                    tvProportion.setText("");
                }
                break;
            }
            // Differs from type 2 only in the complete layout; in compact mode both types use the
            // same compact title layout.
            case 7: {
                if (compact) {
                    result = inflater.inflate(R.layout.printable_report_title_compact, parent, false);
                }
                else{
                    result = inflater.inflate(R.layout.printable_report_title_secondary, parent, false);
                }

                TextView tvTitle = (TextView) result.findViewById(R.id.tvItemName);
                tvTitle.setText(reportTotal.getLabel().toUpperCase() + " (" + reportTotal.getCategory() + ")");
                break;
            }
        }

        return result;
    }

    @Override
    protected boolean needsRemeasure(View headerView) {
        // Makes the four header columns equal in width through ViewUtils. It always returns true,
        // so the header is measured again afterwards.
        TextView tvItemHeader = (TextView) headerView.findViewById(R.id.tvNomeItemHeader);
        TextView tvQuantidadeHeader = (TextView) headerView.findViewById(R.id.tvQuantidadeHeader);
        TextView tvValorUnitarioHeader = (TextView) headerView.findViewById(R.id.tvValorUnitarioHeader);
        TextView tvSubtotalHeader = (TextView) headerView.findViewById(R.id.tvSubtotalHeader);

        ViewUtils.equalizeWidths(tvItemHeader, tvQuantidadeHeader, tvValorUnitarioHeader, tvSubtotalHeader);

        return true;
    }

    @Override
    public View getHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated without a parent, so the root's layout params are not applied until a caller
        // attaches the view.
        View result = inflater.inflate(R.layout.printable_report_header, null, false);

        TextView tvTitle = (TextView) result.findViewById(R.id.tvTitle);
        TextView tvSubtitle = (TextView) result.findViewById(R.id.tvSubtitle);
        TextView tvDetail = (TextView) result.findViewById(R.id.tvDetail);
        TextView tvNote = (TextView) result.findViewById(R.id.tvNotes);
        TextView tvLabel = (TextView) result.findViewById(R.id.tvTotalCaption);
        TextView tvTotal = (TextView) result.findViewById(R.id.tvTotal);

        tvTitle.setText(this.getTitle());
        tvSubtitle.setText(this.getSubtitle());
        tvDetail.setText(this.getDetail());
        tvNote.setText(this.getNote());
        tvTotal.setText(this.getFooter());

        return result;
    }

    @Override
    public View findLabel(View convertView) {
        // Returns null when the given view contains no tvLabel id.
        TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
        return tvLabel;
    }

    @Override
    public boolean repeatsHeader() {
        return true;
    }

    @Override
    public View getFooterView() {
        // No separate footer view is built, because the footer string is shown in the header's
        // total field.
        return null;
    }

    public String getFooter() {
        return footer;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getNote() {
        return note;
    }

    public void setFooter(String footer) {
        this.footer = footer;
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

    public void setTitle(String title) {
        this.title = title;
    }
}
