/*
 * RecyclerView adapter that binds one catalog row layout per ItemData and forwards taps to an
 * ItemActionListener. Each ViewHolder installs its click listeners once, at creation, and looks up
 * the current adapter position at click time, so recycled holders report the right row. Move and
 * remove requests from ItemMoveListener pass on to a second, optional listener. Whether images
 * show is asked of the action listener during each bind.
 */
package app.itemlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dao2.ItemMoveListener;
import app.listeners.ItemActionListener;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;

import java.util.List;

/**
 * Catalog rows over a list of ItemData. A product already in the selected list (parentId != 0)
 * shows its quantity and unit and a remove button. A row tap reports action 1 (add or open), the
 * remove button action 2. Ids are stable: each row's id is its product id (getItemId).
 */
public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemViewHolder> implements ItemMoveListener {

	private final Context context;
	/**
	 * Kept by reference; every element must be an ItemData or the casts in getItemId and
	 * onBindViewHolder throw, and whoever changes the list must notify the adapter.
	 */
	private final List items;
	private ItemActionListener itemActionListener;
	private ItemMoveListener itemMoveListener;

	public ItemsAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		// Stable ids rely on getItemId being unique per row; two rows with the same product id
		// would share one id.
		setHasStableIds(true);
	}

	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	public void setItemMoveListener(ItemMoveListener itemMoveListener) {
		this.itemMoveListener = itemMoveListener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return ((ItemData) items.get(position)).getItemId();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_item_row, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		ItemData item = (ItemData) items.get(position);
		boolean inList = item.getParentId() != 0;

		holder.name.setText(item.getName());

		if (inList) {
			String unit = item.getDescription() != null ? item.getDescription() : "";
			// The quantity text comes from getPrice and the unit from the description: 2.5 with
			// description "kg" shows "2.5 kg". A null description leaves a trailing space.
			holder.details.setText(AppUtils.formatNumber(item.getPrice(), "#,##0.###") + " " + unit);
			holder.details.setVisibility(View.VISIBLE);
			holder.remove.setVisibility(View.VISIBLE);
			// Both branches set visibility and background, because a recycled holder may still
			// show the other state.
			holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.lists_in_list));
		} else {
			holder.details.setVisibility(View.GONE);
			holder.remove.setVisibility(View.GONE);
			holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
		}

		// Images show only when the hosting catalog fragment has them switched on.
		boolean showImages = (itemActionListener instanceof CatalogItemsFragment)
				&& ((CatalogItemsFragment) itemActionListener).isShowImages();
		if (showImages) {
			// The bitmap is loaded again on every bind, with default_image handed to
			// AppUtils.loadBitmap along with the stored bytes.
			holder.image.setImageBitmap(AppUtils.loadBitmap(context, item.getImage(), R.drawable.default_image));
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean canMove(int fromPosition, int toPosition) {
		// With no move listener set, every move is refused and removals are ignored.
		return itemMoveListener != null && itemMoveListener.canMove(fromPosition, toPosition);
	}

	@Override
	public void removeItemAt(int position) {
		if (itemMoveListener != null) {
			itemMoveListener.removeItemAt(position);
		}
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder {
		final ImageView image;
		final TextView name;
		final TextView details;
		final ImageView remove;

		ItemViewHolder(View view) {
			super(view);
			image = view.findViewById(R.id.catalog_item_image);
			name = view.findViewById(R.id.catalog_item_name);
			details = view.findViewById(R.id.catalog_item_details);
			remove = view.findViewById(R.id.catalog_item_remove);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// NO_POSITION appears while the row is being removed or before a pending
					// layout; such clicks are dropped.
					int position = getAdapterPosition();
					if (itemActionListener != null && position != RecyclerView.NO_POSITION) {
						itemActionListener.onItemAction(v, position, 1);
					}
				}
			});
			remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					if (itemActionListener != null && position != RecyclerView.NO_POSITION) {
						itemActionListener.onItemAction(v, position, 2);
					}
				}
			});
		}
	}
}
