/*
 * Decoration that, after the rows are drawn, draws a line in the separator color along the bottom
 * of each visible child, inset by the list's horizontal padding. It sets no item offsets, so the
 * lines sit on the rows' edges rather than in added space.
 */
package app.itemlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.brarilia.shoppinglist.R;

/**
 * Draws a one-pixel line under every catalog row.
 */
public class ItemDivider extends RecyclerView.ItemDecoration {

	private final Paint paint;

	public ItemDivider(Context context) {
		paint = new Paint();
		paint.setColor(ContextCompat.getColor(context, R.color.lists_separator));
		paint.setStrokeWidth(1);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// Adding translationY keeps the line with its row while the row is animated or
			// dragged.
			float y = child.getBottom() + child.getTranslationY();
			c.drawLine(left, y, right, y, paint);
		}
	}
}
