/*
 * Feeds a list view with ShoppingListSummary rows, all drawn from one layout. Each row shows
 * title, subtitle, an item-count label and a round badge with the pending count. The label wording
 * depends on the item count, and the badge size steps down as the pending count gains digits, so
 * larger numbers fit. The badge is hidden when nothing is pending.
 */
package app.telriza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import java.util.List;

public class ShoppingListSummaryAdapter extends BaseAdapter {

    private Context context;
    private List items;

    public ShoppingListSummaryAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return (ShoppingListSummary) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unboxes the Long id; this is the row id the list view reports.
        return ((ShoppingListSummary) items.get(position)).getId();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((ShoppingListSummary) getItem(position)).getViewType();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        ShoppingListSummary notification = (ShoppingListSummary) getItem(position);
        if (view == null) {
            view = inflater.inflate(R.layout.shopping_lists_items, viewGroup, false);
        }
        TextView listTitle = (TextView) view.findViewById(R.id.itemListTitle);
        TextView listSubTitle = (TextView) view.findViewById(R.id.itemListSubTitle);
        TextView itemCountLabel = (TextView) view.findViewById(R.id.itemListItensLabel);
        TextView itemCount = (TextView) view.findViewById(R.id.itemListItensCount);
        String itemCountLabelString;
        // 0 uses the empty wording, above 1 prefixes the number, as in "3 " plus the plural
        // string, and 1 uses the singular; a negative count also falls to the singular branch.
        if (notification.getItemCount() == 0) {
            itemCountLabelString = context.getString(R.string.list_item_empty);
        } else if (notification.getItemCount() > 1) {
            itemCountLabelString = notification.getItemCount() + " " + context.getString(R.string.list_items_many);
        } else {
            itemCountLabelString = context.getString(R.string.list_item_one);
        }
        listTitle.setText(notification.getTitle());
        listSubTitle.setText(notification.getSubtitle());
        itemCountLabel.setText(itemCountLabelString);
        // Concatenating with "" passes a String; TextView.setText with a bare int would treat it
        // as a resource id.
        itemCount.setText("" + notification.getPendingCount());
        // Stays 0 when the pending count is 0 or negative; the badge is then hidden below, so this
        // size is never applied.
        int circleSize = 0;
        ViewGroup.LayoutParams layoutParams = itemCount.getLayoutParams();
        // Badge size steps down with digit count: 1..9 large, 10..99 medium, 100 and up small; for
        // example 42 pending gets the medium size.
        if (notification.getPendingCount() >= 1 && notification.getPendingCount() < 10) {
            circleSize = context.getResources().getDimensionPixelSize(R.dimen.item_notification_large_size);
        }
        if (notification.getPendingCount() >= 10 && notification.getPendingCount() < 100) {
            circleSize = context.getResources().getDimensionPixelSize(R.dimen.item_notification_medium_size);
        }
        if (notification.getPendingCount() >= 100) {
            circleSize = context.getResources().getDimensionPixelSize(R.dimen.item_notification_small_size);
        }
        if (notification.getPendingCount() > 0) {
            // Width and height get the same value so the badge stays a square circle; setting the
            // params back makes the view lay out again with the new size.
            layoutParams.height = circleSize;
            layoutParams.width = circleSize;
            itemCount.setLayoutParams(layoutParams);
            itemCount.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden badge takes no space in the row.
            itemCount.setVisibility(View.GONE);
        }
        return view;
    }
}
