package dragsort;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Utility class for ViewHolder in DragSortListView
 * Measures its child using the container's parameters and apply gravity (top and bottom only needed in a ListView)
 */
public class GravityContainer extends ViewGroup
{
	/**
	 * TOP unless set. Any other value lays the child out at the bottom.
	 */
	private int gravity = Gravity.TOP;

	public GravityContainer(Context context)
	{
		super(context);

		// AbsListView params let this container be used directly as a list row.
		this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Get gravity for the view
	 * @return int
	 */
	public int getGravity()
	{
		return this.gravity;
	}

	/**
	 * Lays out the child at the top or at the bottom.
	 * @param hasChanged  boolean -> changed or not
	 * @param left int
	 * @param top int
	 * @param right int
	 * @param bottom  int
	 */
	@Override
	protected void onLayout(boolean hasChanged, int left, int top, int right, int bottom)
	{
		// Only the first child is laid out. With no child, nothing is laid out.
		View floatView = this.getChildAt(0);
		if(floatView == null)
		{
			return;
		}
		else if(this.gravity == Gravity.TOP)
		{
			// Gravity.TOP
			floatView.layout(0, 0, getMeasuredWidth(), floatView.getMeasuredHeight());
		}
		else
		{
			//Gravity.BOTTOM
			floatView.layout(0, (this.getMeasuredHeight() - floatView.getMeasuredHeight()), getMeasuredWidth(), getMeasuredHeight());
		}
	}

	/**
	 * MUST CALL measure() on child View to initialize getMeasuredHeight() and getMeasuredWidth
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		//the child view (list item)
		View child = this.getChildAt(0);
		if(child == null)
		{
			setMeasuredDimension(width, 0);
			return;
		}
		else
		{
			//isLayoutRequested -> Return true if a layout pass is required.
			if(child.isLayoutRequested())
			{
				// The child is measured at its natural height and is remeasured only when it has
				// requested layout.
				measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
		}

		// A positive layout height wins. MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall back to the
		// child's height.
		if(heightMode == MeasureSpec.UNSPECIFIED)
		{
			height = this.getLayoutParams().height;
			if(height <= 0)
			{
				height = child.getMeasuredHeight();
			}
		}

		setMeasuredDimension(width, height);
	}

	/**
	 * Set gravity for the ViewHolder
	 * @param gravity int
	 */
	public void setGravity(int gravity)
	{
		this.gravity = gravity;
	}
}
