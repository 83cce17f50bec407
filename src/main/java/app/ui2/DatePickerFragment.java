package app.ui2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
{
	private DatePickerDialog.OnDateSetListener listener;

	/**
	 * Used when the framework recreates the fragment, which leaves listener null; the target
	 * fragment is used then.
	 */
	public DatePickerFragment()
	{
	}

	public DatePickerFragment(DatePickerDialog.OnDateSetListener listener)
	{
		this.listener = listener;
		// kept as target, so a recreated picker still reaches a host fragment
		if (listener instanceof Fragment)
			setTargetFragment((Fragment) listener, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// initialize the date picker dialog
		final Calendar cal = Calendar.getInstance();
		// after recreation, fall back to the target fragment that handles the chosen date
		DatePickerDialog.OnDateSetListener callback = listener;
		if (callback == null && getTargetFragment() instanceof DatePickerDialog.OnDateSetListener)
			callback = (DatePickerDialog.OnDateSetListener) getTargetFragment();
		return new DatePickerDialog(getActivity(), callback, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

}
