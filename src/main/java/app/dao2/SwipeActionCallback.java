/*
 * Drives drag and swipe gestures on list rows through ItemTouchHelper. Only rows of view type 0
 * can move; moves ask ItemMoveListener.canMove and swipes call removeItemAt. While a row is drawn
 * it paints a background and a check or uncheck icon chosen from the row's ItemData, unless the
 * host fragment reports selection mode, in which case a dragged row is tinted instead and
 * clearView restores the normal selector afterwards.
 */
package app.dao2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.R;
import androidx.core.content.ContextCompat;

public class SwipeActionCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener listener;
    private Context context;
    Drawable background, checkedIcon, icon;
    boolean initialized;
    int iconMargin;
    // Bounds of the row drawn last
    public static int lastTop, lastBottom, lastLeft, lastRight;
    /**
     * Must implement SelectionHost, since drag enabling and drawing cast it on every call.
     */
    private Fragment host;

    public SwipeActionCallback(Context context, Fragment host, ItemMoveListener listener) {
        this.context = context;
        this.listener = listener;
        this.host = host;
        initDrawables();
    }

    /**
     * icon is shown for unchecked rows and checkedIcon for checked rows; the 16 dp margin is
     * converted to pixels once here.
     */
    private void initDrawables() {
        background = new ColorDrawable(context.getResources().getColor(R.color.items_swipe_background));
        icon = ContextCompat.getDrawable(context, R.drawable.swipe_check_icon);
        checkedIcon = ContextCompat.getDrawable(context, R.drawable.swipe_uncheck_icon);
        iconMargin = AppUtils.dpToPx(context, 16);
        initialized = true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        listener.removeItemAt(holder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the row's background to the selector, undoing the selection-mode tint set while
        // dragging.
        viewHolder.itemView.findViewById(R.id.linear_background).setBackground(context.getResources().getDrawable(R.drawable.list_row_selector));
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Other view types get no flags, so they can be neither dragged nor swiped.
        if (holder.getItemViewType() == 0) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.END);

        } else {
            return 0;
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return !((SelectionHost) host).isSelectionMode();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        Drawable icon;

        // A holder that has lost its adapter position, for example during removal, is not drawn,
        // since the item lookup below needs a valid index.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        if (!initialized) {
            initDrawables();
        }
        // The adapter must be a ItemProvider, or the cast throws.
        ItemProvider adapter = (ItemProvider) recyclerView.getAdapter();
        ItemData data = adapter.getItem(viewHolder.getAdapterPosition());

        if (data.getChecked()) {
            icon = checkedIcon;

        } else {
            icon = this.icon;
        }

        // The background spans the whole row whatever dX is, so it is revealed behind the row as
        // the row is translated.
        background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());

        if (!((SelectionHost) host).isSelectionMode()) background.draw(c);

        lastTop = itemView.getTop();
        lastBottom = itemView.getBottom();
        lastLeft = itemView.getLeft();
        lastRight = itemView.getRight();

        int itemHeight = itemView.getBottom() - itemView.getTop();
        int intrinsicWidth = icon.getIntrinsicWidth();
        int intrinsicHeight = icon.getIntrinsicHeight();

        // Icon is drawn at the left edge, vertically centred
        int xMarkLeft = itemView.getLeft() + iconMargin;
        int xMarkRight = itemView.getLeft() + iconMargin + intrinsicWidth;
        // Example: a 120 px row with a 48 px icon puts the icon top 36 px below the row top.
        int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight)/2;
        int xMarkBottom = xMarkTop + intrinsicHeight;
        icon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

        if (!((SelectionHost) host).isSelectionMode()) icon.draw(c);

        // In selection mode no swipe background or icon is drawn; the actively dragged row is
        // tinted instead, until clearView resets it.
        if (isCurrentlyActive && ((SelectionHost) host).isSelectionMode()) {
            itemView.findViewById(R.id.linear_background).setBackgroundColor(context.getResources().getColor(R.color.items_drag_selected));
        }

        // The base class applies dX and dY as the view's translation, moving the row itself.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // ItemTouchHelper treats true as a completed move between the two adapter positions.
        return listener.canMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }
}
