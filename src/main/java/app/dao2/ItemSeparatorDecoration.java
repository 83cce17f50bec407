package app.dao2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a small gap above each category header row (view types 1 and 2), except at the top.
 */
public class ItemSeparatorDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public ItemSeparatorDecoration(Context context) {
        space = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int type = parent.getChildViewHolder(view).getItemViewType();
        if (position > 0 && (type == 1 || type == 2)) {
            outRect.top = space;
        }
    }
}
