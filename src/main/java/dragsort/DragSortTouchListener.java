package dragsort;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;

/**
 * Starts drags, swipe removals and tap removals on the items of a DragSortListView.
 */
public class DragSortTouchListener extends com.mobeta.android.dslv.SimpleFloatViewManager
		implements View.OnTouchListener, GestureDetector.OnGestureListener
{
	/**
	 * downX and downY are the raw down point stored by onTouch. Positions below include header
	 * rows, and INVALID_POSITION means no handle was hit.
	 */
	private GestureDetector gestureDetector;
	private DragSortListView listView;
	private int downX;
	private int downY;
	private boolean scrollAllowed;
	private int dragHandleId;
	private int dragMode;

	private int downPosition;
	private int dragPosition;
	private int tapPosition;

	//0: drag starts on touch down
	private int dragStartMode = 0;
	/**
	 * Reused buffer for getLocationOnScreen, so hit tests do not allocate.
	 */
	private int[] location = new int[2];
	/**
	 * itemLeft and itemTop change only on a successful handle hit. Drag offsets use the last hit's
	 * row origin.
	 */
	private int itemLeft;

	private int itemTop;
	private int touchSlop;
	private int flingHandleId;
	private boolean dragging;
	private GestureDetector flingDetector;
	private int tapHandleId;
	private boolean sortEnabled = true;
	private boolean removeEnabled = false;
	private boolean swiping = false;
	private int floatX;

	/**
	 * Compared against GestureDetector velocities, which are in pixels per second.
	 */
	private float flingVelocity = 500;

	public DragSortTouchListener(DragSortListView listView, int dragHandleId, int dragStartMode, int dragMode, int tapHandleId, int flingHandleId)
	{
		super(listView);

		// Nothing counts as pressed until the first down event arrives.
		this.downPosition = ListView.INVALID_POSITION;
		this.dragPosition = ListView.INVALID_POSITION;
		this.tapPosition = ListView.INVALID_POSITION;

		this.listView = listView;
		this.gestureDetector = new GestureDetector(listView.getContext(), this);

		// Long press is off so a held swipe never reaches onLongPress. This detector is fed only
		// while dragging in dragMode 1.
		this.flingDetector = new GestureDetector(listView.getContext(), flingListener);
		this.flingDetector.setIsLongpressEnabled(false);

		this.touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();

		this.dragHandleId = dragHandleId;
		this.tapHandleId = tapHandleId;
		this.flingHandleId = flingHandleId;

		setDragMode(dragMode);
		setDragStartMode(dragStartMode);
	}

	public int getDragHandlePosition(MotionEvent event)
	{
		return getHandlePosition(event, this.dragHandleId);
	}

	public int getFlingHandlePosition(MotionEvent event)
	{
		return getHandlePosition(event, this.flingHandleId);
	}

	//remembers the x position of the float view while swiping
	@Override
	public void onDragFloatView(View view, Point point, Point point2)
	{
		// floatX is reset to 0 in onDown, so the release and fling checks see only this gesture's
		// offset.
		if(this.removeEnabled && this.swiping)
		{
			this.floatX = point.x;
		}
	}

	/**
	 * Set when a drag starts: 0 on touch down, 1 on a vertical move, 2 on a long press.
	 *
	 * @param dragStartMode
	 */
	public void setDragStartMode(int dragStartMode)
	{
		this.dragStartMode = dragStartMode;
	}

	public void setRemoveEnabled(boolean removeEnabled)
	{
		this.removeEnabled = removeEnabled;
	}

	public void setDragMode(int dragMode)
	{
		this.dragMode = dragMode;
	}

	/**
	 * @param ev the ACTION_DOWN event
	 * @return true
	 */
	@Override
	public boolean onDown(MotionEvent ev)
	{
		// Tap removal needs both removal and dragMode 0. The row is read on down and used on
		// single tap up.
		if(this.removeEnabled && this.dragMode == 0)
		{
			this.tapPosition = getHandlePosition(ev, this.tapHandleId);
		}

		//get ListView item position if handle is touched
		this.downPosition = getDragPosition(ev);

		// getDragPosition must run before the offsets are taken, because a hit updates itemLeft
		// and itemTop.
		if(this.downPosition != ListView.INVALID_POSITION && this.dragStartMode == 0)
		{
			//item to drag start of finger
			startDrag(this.downPosition, (int) ev.getX() - this.itemLeft, (int) ev.getY() - this.itemTop);
		}

		this.swiping = false;
		this.scrollAllowed = true;
		this.floatX = 0;
		// This lookup runs last, so when both handles are hit its row origin wins.
		this.dragPosition = getLongPressPosition(ev);
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY)
	{
		// Flings on the main detector are ignored. Swipe flings go through flingListener.
		return false;
	}

	/**
	 * @param event MotionEvent
	 */
	@Override
	public void onLongPress(MotionEvent event)
	{
		// downX and downY were stored after the detector saw ACTION_DOWN. The long press fires
		// later, so they hold this gesture's down point.
		if(this.downPosition != ListView.INVALID_POSITION && this.dragStartMode == 2)
		{
			this.listView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			startDrag(this.downPosition, this.downX - this.itemLeft, this.downY - this.itemTop);
		}
	}

	/**
	 * @param event1    The first down motion event that started the scrolling.
	 * @param event2    The move motion event that triggered the current onScroll.
	 * @param distanceX The distance along the X axis that has been scrolled since the last
	 *                  call to onScroll.
	 * @param distanceY The distance along the Y axis that has been scrolled since the last
	 *                  call to onScroll.
	 * @return false
	 */
	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
	{
		// Taken from the down event. y is the current x coordinate and y2 the current y.
		int downX = (int) event1.getX();
		int downY = (int) event1.getY();
		int y = (int) event2.getX();
		int y2 = (int) event2.getY();
		int offsetX = y - this.itemLeft;
		int offsetY = y2 - this.itemTop;
		// At most one start per gesture: a start sets dragging, and a vertical move on a fling
		// handle clears scrollAllowed.
		if(this.scrollAllowed && !this.dragging)
		{
			if(this.downPosition != ListView.INVALID_POSITION || this.dragPosition != ListView.INVALID_POSITION)
			{
				if(this.downPosition != ListView.INVALID_POSITION)
				{
					// With touchSlop 8, a move 10 px down from the down point starts a sort drag.
					if(this.dragStartMode == 1 && Math.abs(y2 - downY) > this.touchSlop && this.sortEnabled)
					{
						startDrag(this.downPosition, offsetX, offsetY);
						return false;
					}
					else if(this.dragStartMode != 0 && Math.abs(y - downX) > this.touchSlop && this.removeEnabled)
					{
						// swiping must be set before startDrag, which chooses its flags from it.
						this.swiping = true;
						startDrag(this.dragPosition, offsetX, offsetY);
						return false;
					}
				}
				else if(this.dragPosition != ListView.INVALID_POSITION)
				{
					if(Math.abs(y - downX) > this.touchSlop && this.removeEnabled)
					{
						this.swiping = true;
						startDrag(this.dragPosition, offsetX, offsetY);
					}
					else if(Math.abs(y2 - downY) > this.touchSlop)
					{
						// A vertical move leaves the gesture to list scrolling, so no swipe can
						// start later in it.
						this.scrollAllowed = false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * @param event MotionEvent
	 */
	@Override
	public void onShowPress(MotionEvent event)
	{
	}

	/**
	 * @param event MotionEvent
	 * @return true
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event)
	{
		if(this.removeEnabled && this.dragMode == 0)
		{
			if(this.tapPosition != ListView.INVALID_POSITION)
			{
				DragSortListView listView = this.listView;
				// Header rows are subtracted here, the same as in startDrag.
				listView.removeItem(this.tapPosition - listView.getHeaderViewsCount());
			}
		}
		return true;
	}

	/**
	 * Feeds the events to the gesture detectors and tracks down, up and cancel.
	 *
	 * @param view  View
	 * @param event MotionEvent
	 * @return false
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if(this.listView.isDragEnabled() && !this.listView.listViewIntercepted())
		{
			// The main detector sees each event first, so onDown runs before downX and downY below
			// are updated.
			this.gestureDetector.onTouchEvent(event);

			if(this.removeEnabled && this.dragging && this.dragMode == 1)
			{
				this.flingDetector.onTouchEvent(event);
			}

			// Masking with 255 drops the pointer index. 0 is down, 1 is up and 3 is cancel.
			switch(event.getAction() & 255)
			{
			case 0:
				this.downX = (int) event.getX();
				this.downY = (int) event.getY();
				break;
			case 1:
				if(this.removeEnabled && this.swiping)
				{
					// This uses the absolute offset. With a width of 1080, a release beyond 540 px
					// either way qualifies.
					int min = this.floatX;
					if (min < 0)
					{
						min = -min;
					}
					if (min > this.listView.getWidth() / 2)
					{
						this.listView.stopDragWithVelocity(true, 0.0f);
					}
				}
				// On up, the fling detector has already run, so a fling that cleared swiping skips
				// the release check above.
				this.swiping = false;
				this.dragging = false;
				break;
			case 3:
				this.swiping = false;
				this.dragging = false;
				break;
			}
		}
		// Returning false lets the list keep handling every event.
		return false;
	}

	public void setSortEnabled(boolean sortEnabled)
	{
		this.sortEnabled = sortEnabled;
	}

	/**
	 * call DragSortListView.startDrag to
	 * layout the float item on top of the listView
	 *
	 * @param position is listView touched item position (header views are subtracted here)
	 * @param floatX   is relative to clicked item top left corner, x position in pixels
	 * @param floatY   is relative to clicked item top left corner, y position in pixels
	 * @return the result of r0, also kept in dragging
	 */
	public boolean startDrag(int position, int floatX, int floatY)
	{
		// Sorting without a swipe gives 12, and a swipe with removal gives 3. If neither holds,
		// the flags are 0.
		int dragFlags = 0;
		if(this.sortEnabled && !this.swiping)
		{
			dragFlags = 12;
		}
		if(this.removeEnabled && this.swiping)
		{
			dragFlags |= 3;
		}

		DragSortListView listView = this.listView;
		boolean r0 = listView.startDrag(position - listView.getHeaderViewsCount(), dragFlags, floatX, floatY);
		// A failed start leaves dragging false, so onScroll can try again later in the gesture.
		this.dragging = r0;
		return r0;
	}

	/**
	 * @param event MotionEvent
	 * @return position of clicked item. negative if user did not clicked on a listView item.
	 */
	public int getDragPosition(MotionEvent event)
	{
		return getDragHandlePosition(event);
	}

	public int getLongPressPosition(MotionEvent event)
	{
		// Fling handles are looked up only in dragMode 1.
		if(this.dragMode == 1)
		{
			return getFlingHandlePosition(event);
		}
		return ListView.INVALID_POSITION;
	}

	/**
	 * get position of item clicked (Detect weather given handleId has been clicked or not)
	 *
	 * @param event MotionEvent
	 * @return position of item touched (exluding {Header,Footer}Views) also negative if non of items was detected
	 */
	public int getHandlePosition(MotionEvent event, int handleId)
	{
		int position = ListView.INVALID_POSITION;
        int x = (int)event.getX();
        int y = (int)event.getY();
        //return the position of the item that clicked.
		int pos = this.listView.pointToPosition(x, y);
		//number of header Views
        int headerViewsCount = this.listView.getHeaderViewsCount();
		//number of footer Views
        int footerViewsCount = this.listView.getFooterViewsCount();
		//count of all items, header and footer views included
		int count = this.listView.getCount();
		// pointToPosition returns -1 when no row is under the point.
		if(pos != -1)
		{
			// Header and footer rows are never handles.
			if(pos >= headerViewsCount && pos < count - footerViewsCount)
			{
				//child index among the visible rows
				View item = this.listView.getChildAt(pos - this.listView.getFirstVisiblePosition());
				// Raw screen coordinates are needed because the handle bounds come from
				// getLocationOnScreen.
				x = (int) event.getRawX();
				y = (int) event.getRawY();
				// handleId 0 makes the whole row the handle.
				View handle = handleId == 0 ? item : item.findViewById(handleId);
				if(handle != null)
				{
					handle.getLocationOnScreen(this.location);
					int i = this.location[0];
					// The comparisons are strict, so a touch exactly on an edge misses.
					if(x > i && y > this.location[1] && x < i + handle.getWidth() && y < this.location[1] + handle.getHeight())
					{
						position = pos;
						this.itemLeft = item.getLeft();
						this.itemTop = item.getTop();
					}
				}
			}
		}
		return position;
	}

	private GestureDetector.OnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityHor, float velocityVer)
		{
			if(removeEnabled && swiping)
			{
				// Tolerance is a fifth of the width. At width 1000, a right fling above 500 px/s
				// counts unless the float sits more than 200 px to the left.
				int width = listView.getWidth() / 5;
				if(velocityHor > flingVelocity)
				{
					if(floatX > -width)
					{
						listView.stopDragWithVelocity(true, velocityHor);
					}
				}
				else if(velocityHor < -flingVelocity)
				{
					if(floatX < width)
					{
						listView.stopDragWithVelocity(true, velocityHor);
					}
				}
				// Cleared after any fling while swiping, so the release check on up does not run
				// again.
				swiping = false;
			}
			return false;
		}
	};
}
