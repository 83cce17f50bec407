/*
 * An autocomplete field that shows a clear icon at its end edge while it holds text. onTextChanged
 * shows or hides the icon, and a touch listener set up from the constructor hit-tests the icon by
 * layout direction, shows a pressed drawable on down and clears the text on up.
 */
package picker;

import br.com.brarilia.shoppinglist.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import androidx.core.content.res.ResourcesCompat;


/**
 * A TextView which shows a clear icon whenever some text is there in the TextView
 * Clicking the clear icon will clear all the text set to this TextView
 */
public abstract class ClearableAutoCompleteTextView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView
{
	private Drawable clearIcon;

	public ClearableAutoCompleteTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupClearButton();
	}

	private void hideClearButton()
	{
		// Slot 0 is the start drawable, and it is passed back so only the end slot changes.
		setCompoundDrawablesRelativeWithIntrinsicBounds(getCompoundDrawablesRelative()[0], null, null, null);
	}

	private void showClearButton()
	{
		setCompoundDrawablesRelativeWithIntrinsicBounds(getCompoundDrawablesRelative()[0], null, clearIcon, null);
	}

	/**
	 * Loads the clear icon and handles touches on it
	 */
	protected void setupClearButton()
	{
		clearIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_clear, null);
		setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// With no end drawable shown there is nothing to hit, so the touch is left to
				// normal editing.
				if (getCompoundDrawablesRelative()[2] == null)
				{
					return false;
				}
				else
				{
					if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
					{
						// In right-to-left layout the end edge is on the left: with a start
						// padding of 16 and a 24 px icon, only x below 40 hits it.
						float iconStartPoint = getPaddingStart() + clearIcon.getIntrinsicWidth();
						if (!(event.getX() < iconStartPoint))
						{
							return false;
						}
					}
					else
					{
						// In a 300 px view with an end padding of 16 and a 24 px icon, only x
						// above 260 hits it.
						float iconStartPoint = getWidth() - getPaddingEnd() - clearIcon.getIntrinsicWidth();
						if (!(event.getX() > iconStartPoint))
						{
							return false;
						}
					}
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					clearIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_clear_pressed, null);
					showClearButton();
				}
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// The normal drawable is restored before clearing. Clearing fires
					// onTextChanged with empty text, and returning true consumes the up event.
					clearIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_clear, null);
					getText().clear();
					hideClearButton();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter)
	{
		if (charSequence.length() > 0)
		{
			showClearButton();
		}
		else
		{
			hideClearButton();
		}
	}
}
