/*
 * RecyclerView adapter for the ChartItems built by BaseStatisticsFragment, diffing with the
 * callback it is given. Each row shows the item's color swatch, label, caption, formatted amount
 * and percent. All rows use one view type and one layout.
 */
package app.report2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import br.com.brarilia.shoppinglist.R;

import app.device.BitmapUtils;

import app.ui2.AppUtils;

public class ReportListAdapter extends ListAdapter {
    private Context context;

    public ReportListAdapter(Context context, DiffUtil.ItemCallback callback) {
        super(callback);
        this.context = context;
        // With stable ids off, the constant from getItemId is not used to match rows; matching
        // relies on the diff callback.
        setHasStableIds(false);
    }

    /**
     * Items must be ChartItems with a non-null color and entry, since the color is unboxed and the
     * entry dereferenced here.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        ChartItem item = (ChartItem) getItem(position);

        holder.colorView.setBackgroundColor(item.getColor());
        holder.labelText.setText(item.getEntry().getLabel());
        holder.detailText.setText(item.getCaption());
        holder.amountText.setText(BitmapUtils.formatAmount(item.getEntry().getAmount()));

        // Percents of 1 or more use a whole-number pattern; smaller ones use two decimals, so
        // shares under one percent keep their digits instead of reading as 0.
        if (item.getEntry().getPercent() >= 1) {
            holder.percentText.setText(AppUtils.formatDecimal(item.getEntry().getPercent(), "###") + "%");
        } else {
            holder.percentText.setText(AppUtils.formatDecimal(item.getEntry().getPercent(), "0.00") + "%");
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ReportListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.report_list_view_item, viewGroup, false);
        ReportListAdapter.ItemViewHolder holder = new ReportListAdapter.ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ItemViewHolder) viewHolder, position);
    }

    /**
     * Keeps the five row views, looked up once for each inflated row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView labelText;
        TextView detailText;
        TextView amountText;
        View colorView;
        TextView percentText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorView);
            labelText = itemView.findViewById(R.id.lblLabel);
            amountText = itemView.findViewById(R.id.lblAmount);
            percentText = itemView.findViewById(R.id.lblPercent);
            detailText = itemView.findViewById(R.id.lblDetail);
        }
    }
}
