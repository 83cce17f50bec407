/*
 * ItemTouchHelper callback that lets certain RecyclerView rows be swiped and reports swipes and
 * moves to an ItemMoveListener. getMovementFlags decides which rows may move. onSwiped passes the
 * row's adapter position to the listener for removal, and onMove asks the listener to approve a
 * move. While a row moves, onChildDraw paints a delete background and icon under it and records
 * its bounds in static fields before the base class translates it.
 */
package app.itemlist;

import app.dao2.ItemMoveListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.core.content.ContextCompat;

import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;

public class SwipeDragCallback extends ItemTouchHelper.Callback {
	Drawable background;
	Drawable icon;
	int iconMargin;

	/**
	 * Becomes true in init; onChildDraw calls init again if it is false, so the drawables exist
	 * before drawing.
	 */
	boolean initialized;

	private final ItemMoveListener callback;
	
	/**
	 * Bounds of the row most recently drawn. These are static, so all instances share them, and
	 * each onChildDraw call overwrites them.
	 */
	public static int lastTop;
	public static int lastBottom;
	public static int lastLeft;
	public static int lastRight;
	
	private Context context;

	/**
	 * Touch callback for RecyclerView rows: a swipe removes the row, a drag moves it.
	 *
	 * @param context
	 * @param callback listener for remove and move events
	 */
	public SwipeDragCallback(Context context, ItemMoveListener callback) {
		this.callback = callback;
		this.context = context;
		init();
	}

	private void init() {
		background = new ColorDrawable(context.getResources().getColor(R.color.color_delete_background));
		icon = ContextCompat.getDrawable(context, R.drawable.ic_remove);
		// Gap between the row's left edge and the icon, computed by AppUtils.dpToPx from 16.
		iconMargin = AppUtils.dpToPx(context, 16);
		initialized = true;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		// A long press never starts a drag.
		return false;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return true;
	}

	@Override
	public boolean onMove(RecyclerView recyclerView,
	                  RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// Passes both adapter positions to the listener; a true result tells ItemTouchHelper the
		// move happened.
		return callback.canMove(source.getAdapterPosition(), target.getAdapterPosition());
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		callback.removeItemAt(viewHolder.getAdapterPosition());
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int dragFlags = 0;
		// Only rows of view type 0 with a nonzero item id can move; any other row returns 0.
		// makeMovementFlags takes the drag mask first and the swipe mask second. The result
		// therefore allows swiping in the direction given by 32 and never allows dragging.
		if(viewHolder.getItemViewType() == 0) {
			if(viewHolder.getItemId() == 0){
				return 0;
			} else{
				dragFlags = ItemTouchHelper.Callback.makeMovementFlags(
						0,
						32);
			}
		}
		return dragFlags;
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
	                        float dX, float dY, int actionState, boolean isCurrentlyActive) {
		View itemView = viewHolder.itemView;
		// -1 means the holder is no longer bound to an adapter row, for example while it is being
		// removed, so nothing is drawn.
		if(viewHolder.getAdapterPosition() == -1) {
			return;
		}

		if(!initialized) {
			init();
		}
		background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
		background.draw(c);
		
		lastTop = itemView.getTop();
		lastBottom = itemView.getBottom();
		lastLeft = itemView.getLeft();
		lastRight = itemView.getRight();

		// Centers the icon vertically. Example: a row with top 100 and bottom 200 and an icon 48
		// high gives itemHeight 100, icon top 100 + 52/2 = 126 and bottom 174. The icon's left
		// edge sits iconMargin to the right of the row's left edge.
		int itemHeight = itemView.getBottom() - itemView.getTop();
		int intrinsicWidth = icon.getIntrinsicWidth();
		int intrinsicHeight = icon.getIntrinsicHeight();

		int left = itemView.getLeft() + iconMargin ;
		int right = itemView.getLeft() + iconMargin + intrinsicWidth;
		int top = itemView.getTop() + (itemHeight - intrinsicHeight)/2;
		int bottom = top + intrinsicHeight;

		icon.setBounds(left, top, right, bottom);
		icon.draw(c);

		// The base call applies dX and dY as the row's translation.
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
	}
}
