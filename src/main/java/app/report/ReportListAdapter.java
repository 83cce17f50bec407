/*
 * Turns a list of report rows into views, picking a layout for each row from its type code.
 * getView uses the smaller _cp layouts and inflates from the adapter's own context when compact is
 * set, and from the parent's context otherwise. getHeaderView builds a header row from title,
 * subtitle, detail, amount and note strings that callers set beforehand, and repeatsHeader asks
 * for that header to be repeated.
 */
package app.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.print.PrintListAdapter;
import br.com.brarilia.shoppinglist.R;
import app.ui2.AppUtils;
import app.device.ViewUtils;

import java.util.List;

public class ReportListAdapter extends PrintListAdapter {

    private Context context;
    private List items;
    private String label;
    /**
     * compact selects the _cp layouts; viewType decides whether date headers show a quantity and
     * whether the header hides one field.
     */
    private boolean compact;
    private int viewType;

    /**
     * Header texts for getHeaderView; each stays null until its setter is called.
     */
    private String title;
    private String subtitle;
    private String amount;
    private String note;
    private String detail;

    public ReportListAdapter(Context context, List items, String label, int viewType, boolean compact) {
        this.context = context;
        this.items = items;
        this.label = label;
        this.compact = compact;
        this.viewType = viewType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Each call inflates a new row and the passed view is never reused. Type 4 is a bare header
     * with nothing bound, 3 a total showing the constructor's label, 1 a summary row, 2 a date
     * header and 6 a detail row; any other code yields null.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater;
        LinearLayout layout;
        TextView title;
        TextView valueView;
        if(compact){
            layoutInflater = LayoutInflater.from(this.context);
        }else{
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        // Every item must be a CodeDescription or this cast throws.
        CodeDescription item = (CodeDescription) items.get(i);
        switch (item.getType()){
            case 4:
                View headerView;
                if(compact){
                    headerView = layoutInflater.inflate(R.layout.report_header_4_cp, viewGroup, false);
                }else{
                    headerView = layoutInflater.inflate(R.layout.report_header_4, viewGroup, false);
                }
                return headerView;

            case 3:
                View totalView;
                if(compact){
                    totalView = layoutInflater.inflate(R.layout.report_total_cp, viewGroup, false);
                }else{
                    totalView = layoutInflater.inflate(R.layout.report_total, viewGroup, false);
                }
                TextView localView = (TextView) totalView.findViewById(R.id.report_total_label);
                valueView = (TextView) totalView.findViewById(R.id.report_total_value);
                localView.setText(label);
                valueView.setText(AppUtils.formatCurrencyWithLocale(item.getValue(), null, false));
                return totalView;
            case 1:
                View resumeView;
                if(compact){
                    resumeView = layoutInflater.inflate(R.layout.report_row_resume_cp, viewGroup, false);
                }else {
                    resumeView = layoutInflater.inflate(R.layout.report_row_resume, viewGroup, false);
                }

                layout = (LinearLayout) resumeView.findViewById(R.id.report_row);
                title = (TextView) resumeView.findViewById(R.id.report_label);
                valueView = (TextView) resumeView.findViewById(R.id.report_total_value);
                TextView dateView = (TextView) resumeView.findViewById(R.id.report_resume_date);

                // getHighlighted is a Boolean: null counts as not highlighted and only true tints
                // the row.
                if(item.getHighlighted() != null && item.getHighlighted() == true){
                    layout.setBackgroundColor(context.getResources().getColor(R.color.report_total_bg));
                }

                title.setText(AppUtils.capitalize(item.getLabel()));
                // Zero and null both leave the date text empty, so only a real change is shown,
                // formatted with the given sign pattern.
                if(item.getVariation() != null){
                    if(item.getVariation() != 0){
                        dateView.setText(AppUtils.formatNumber(item.getVariation(), "+##0.00;-#"));
                    }else{
                        dateView.setText("");
                    }
                }else{
                    dateView.setText("");
                }
                valueView.setText(AppUtils.formatCurrencyWithLocale(item.getValue(), null, false));
                return resumeView;

            case 2:
                View headerDate;
                if(compact){
                    headerDate = layoutInflater.inflate(R.layout.report_header_dt_cp, viewGroup, false);
                }else{
                    headerDate = layoutInflater.inflate(R.layout.report_header_dt, viewGroup, false);
                }
                TextView labelView = (TextView) headerDate.findViewById(R.id.report_label);
                // viewType 1 appends the row quantity, so label "fruit" with quantity 3 shows as
                // "FRUIT (3)"; toUpperCase uses the default locale.
                if(viewType == 1){
                    labelView.setText(item.getLabel().toUpperCase() + " ("+item.getQuantity()+")");
                }else{
                    labelView.setText(item.getLabel().toUpperCase());
                }

                return headerDate;

            case 6:
                View resumeDetail;
                if(compact){
                    resumeDetail = layoutInflater.inflate(R.layout.report_resume_detail_cp, viewGroup, false);
                }else{
                    resumeDetail = layoutInflater.inflate(R.layout.report_resume_detail, viewGroup, false);
                }

                layout = (LinearLayout) resumeDetail.findViewById(R.id.report_row);
                title = (TextView) resumeDetail.findViewById(R.id.report_label);
                valueView = (TextView) resumeDetail.findViewById(R.id.report_total_value);

                if(item.getHighlighted() != null && item.getHighlighted() == true){
                    layout.setBackgroundColor(context.getResources().getColor(R.color.report_total_bg));
                }

                // Unlike type 1, the quantity follows the label in parentheses and no variation is
                // shown.
                title.setText(AppUtils.capitalize(item.getLabel()) + " (" + item.getQuantity() + ")");
                valueView.setText(AppUtils.formatCurrencyWithLocale(item.getValue(), null, false));
                return resumeDetail;

            default:
                return null;
        }
    }

    /**
     * Gives the four column views equal widths through ViewUtils and always reports that a
     * remeasure is needed.
     */
    @Override
    protected boolean needsRemeasure(View view) {
        TextView one = (TextView) view.findViewById(R.id.date_column);
        TextView two = (TextView) view.findViewById(R.id.quantity_column);
        TextView three = (TextView) view.findViewById(R.id.amount_column);
        TextView four = (TextView) view.findViewById(R.id.rate_column);
        ViewUtils.equalizeWidths(one, two, three, four);
        return true;
    }

    @Override
    public boolean repeatsHeader() {
        return true;
    }

    /**
     * Inflates a fresh header with no parent on each call, so every repeated copy is its own view.
     * viewType 3 hides the field at report_resume_date and any other viewType shows it; a text
     * whose setter was never called is set as null.
     */
    @Override
    public View getHeaderView() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.category_header_row, null, false);

        TextView titleView = (TextView) headerView.findViewById(R.id.category_title);
        TextView subtitleView = (TextView) headerView.findViewById(R.id.category_header_quantity);
        TextView detailView = (TextView) headerView.findViewById(R.id.category_header_amount);
        TextView amountView = (TextView) headerView.findViewById(R.id.category_header_amount_value);
        TextView noteView = (TextView) headerView.findViewById(R.id.report_total_value);
        TextView separatorView = (TextView) headerView.findViewById(R.id.report_resume_date);

        if (viewType == 3) {
            separatorView.setVisibility(View.GONE);
        } else {
            separatorView.setVisibility(View.VISIBLE);
        }

        titleView.setText(getTitle());
        subtitleView.setText(getSubtitle());
        detailView.setText(getDetail());
        amountView.setText(getAmount());
        noteView.setText(getNote());
        return headerView;
    }

    /**
     * Points at the category_header view inside a header row.
     */
    @Override
    public View findLabel(View view) {
        return view.findViewById(R.id.category_header);
    }

    /**
     * No footer is supplied.
     */
    @Override
    public View getFooterView() {
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getNote() {
        return note;
    }
}
