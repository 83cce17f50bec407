/*
 * Reformats an EditText as a currency amount on every edit. All non-digit characters are stripped,
 * the digits are read as cents, and the text is rewritten through AppUtils.formatCurrency while
 * the cursor is kept near where the user was typing. Typing 1, 2, 3 gives the digits 123 and the
 * value 1.23. Only onTextChanged is passed on to the optional delegate.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalTextWatcher implements TextWatcher 
{
	EditText editText;
	int previousLength;
	int cursorPosition;
	boolean cursorAtEnd;
	private TextWatcher delegate;
	
	public DecimalTextWatcher (EditText editText)
	{
		this.editText = editText;
	}
	
	public void setDelegate(TextWatcher delegate)
	{
		this.delegate = delegate;
	}
	
	@Override
	public void afterTextChanged(Editable editable) 
	{
		// Detached during the rewrite so that setText does not call afterTextChanged again; it is
		// re-attached at the end.
		editText.removeTextChangedListener(this);
		cursorPosition = editText.getSelectionStart();
		if (cursorPosition == editText.getText().length())
		{
			cursorAtEnd = true;
		}
		else
		{
			cursorAtEnd = false;
		}
		double value = 0;
		String newValue = editable.toString().replaceAll("[^0-9]","");
		if (newValue.equalsIgnoreCase(""))
		{
			// An empty result, such as after deleting every digit, becomes 0 so that parseDouble
			// never gets an empty string.
			newValue = "0";
		}
		value = Double.parseDouble(newValue) / 100;
		newValue = AppUtils.formatCurrency(value);
		editText.setText(newValue);
		if (this.previousLength > 0)
		{
			if (newValue.length()==6)
			{
				cursorPosition = cursorPosition -1;
			}
		}
		else
		{
			if (newValue.length()<=4)
			{
				cursorPosition = cursorPosition -1;
			}
			if (newValue.length()==8)
			{
				cursorPosition = cursorPosition +1;
			}			
		}
		// The cursor is clamped to the new text, and it goes to the end when it was at the end
		// before the rewrite.
		if (cursorPosition > newValue.length() || cursorAtEnd)
		{
			cursorPosition = newValue.length();
		}
		if (cursorPosition < 0)
		{
			cursorPosition = 0;
		}
		editText.setSelection(cursorPosition);
		editText.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
		// count is the number of characters the edit replaces, so previousLength above zero marks
		// a deletion or replacement for afterTextChanged.
		this.previousLength = count;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		if (this.delegate != null)
		{
			this.delegate.onTextChanged(s, start, before, count);
		}
	}

}
