/*
 * Shows a plain alert with a title, a message and a single OK button. The title and message are
 * set before showing, saved under TITULO and MENSAGEM in onSaveInstanceState and read back in
 * onCreateDialog, so the text survives recreation.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class MessageDialogFragment2 extends DialogFragment 
{	
	private String title;
	private String message;

	private String getMessage()
	{
		return this.message;
	}
	
	private String getTitle()
	{
		return this.title;
	}
	
	public void setMessage(String mensagem)
	{
		this.message = mensagem;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public static interface Callback 
	{
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{			
		if (savedInstanceState != null) 
		{
			this.setTitle(savedInstanceState.getString("TITULO"));
			this.setMessage(savedInstanceState.getString("MENSAGEM"));
		} 

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(this.getTitle());
		builder.setMessage(this.getMessage());
		
        // The button label is fixed text, and the listener does nothing, so a press only closes
        // the dialog.
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
				// nothing to do; the button closes the dialog by itself
            } 
        });
		
		return builder.create(); 
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		savedInstanceState.putString("TITULO", getTitle());
		savedInstanceState.putString("MENSAGEM", getMessage());
		super.onSaveInstanceState(savedInstanceState);
	}
	
}
