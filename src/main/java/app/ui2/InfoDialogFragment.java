/*
 * Shows a dialog built from the dialog_layout_info layout with an optional message, which is kept
 * across recreation under the MESSAGE key.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

public class InfoDialogFragment extends DialogFragment
{
	private String message;
	/**
	 * Points at the fragment whose dialog was built most recently, so other code can reach it
	 * without holding a reference; nothing here clears it.
	 */
	public static InfoDialogFragment instance;	

	public String getMessage()
	{
		return this.message;
	}
		
	public void setMessage(String message)
	{
		this.message = message;
	}
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		instance = this;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		if (savedInstanceState != null)
		{
			this.message = savedInstanceState.getString("MESSAGE");
		}
		
		final View view = inflater.inflate(R.layout.dialog_layout_info, null);
		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		// A null or empty message leaves txtMessage with the visibility the layout gives it.
		if (this.message!=null&&!this.message.equalsIgnoreCase(""))
		{
			txtMessage.setText(this.getMessage());
			txtMessage.setVisibility(View.VISIBLE);
		}
		builder.setView(view);
		return builder.create(); 
	}
	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		savedInstanceState.putString("MESSAGE", this.message);
		super.onSaveInstanceState(savedInstanceState);
	}
}
