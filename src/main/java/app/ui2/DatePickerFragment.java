package app.ui2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
{
	private DatePickerDialog.OnDateSetListener listener;

	/**
	 * Used when the framework recreates the fragment, which leaves listener null.
	 */
	public DatePickerFragment()
	{
	}

	public DatePickerFragment(DatePickerDialog.OnDateSetListener listener)
	{
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// initialize the date picker dialog
		final Calendar cal = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

}
