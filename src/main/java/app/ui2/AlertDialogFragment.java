/*
 * Builds an AlertDialog from settable texts, an optional layout id and a button style, and reports
 * its events to the target fragment, which must implement AlertDialogListener. The setters are
 * called before the dialog is shown; onSaveInstanceState stores their values in a Bundle and
 * onCreateDialog reads them back after recreation. Button style 1 gives confirm and cancel
 * buttons, and any other value gives a single neutral button. The confirm click is wired after the
 * dialog shows, so it does not close the dialog.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import br.com.brarilia.shoppinglist.R;

public class AlertDialogFragment extends DialogFragment
{
	/**
	 * Layout resource inflated into the dialog body; 0 means no custom view.
	 */
	private int viewId;
	private String title;
	private String message;
	private String confirmText;
	private String cancelText;
	private String neutralText;
	/**
	 * Not saved in the Bundle; it is rebuilt from viewId each time the dialog is created.
	 */
	private View customView;

	private int buttonStyle;

	/**
	 * Defaults: confirm/cancel button pair and no custom layout.
	 */
	public AlertDialogFragment()
	{
		setButtonStyle(1);
		setViewId(0);
	}

	public String getCancelText()
	{
		return cancelText;
	}

	public String getConfirmText()
	{
		return confirmText;
	}

	public String getNeutralText()
	{
		return neutralText;
	}

	public View getCustomView()
	{
		return customView;
	}

	public int getButtonStyle()
	{
		return buttonStyle;
	}

	public String getMessage()
	{
		return message;
	}

	private String getTitle()
	{
		return title;
	}

	public int getViewId()
	{
		return viewId;
	}

	public void setCancelText(String text)
	{
		cancelText = text;
	}

	public void setConfirmText(String text)
	{
		confirmText = text;
	}

	public void setNeutralText(String text)
	{
		neutralText = text;
	}

	public void setCustomView(View customView)
	{
		this.customView = customView;
	}

	public void setButtonStyle(int buttonStyle)
	{
		this.buttonStyle = buttonStyle;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setViewId(int viewId)
	{
		this.viewId = viewId;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Restored values overwrite the setters' values; a missing string key yields null and a
		// missing int key 0, which would select the single-button style.
		if (savedInstanceState != null)
		{
			setTitle(savedInstanceState.getString("TITULO"));
			setMessage(savedInstanceState.getString("MENSAGEM"));
			setConfirmText(savedInstanceState.getString("BOTAO_CONFIRMAR"));
			setCancelText(savedInstanceState.getString("BOTAO_CANCELAR"));
			setNeutralText(savedInstanceState.getString("BOTAO_NEUTRO"));

			setViewId(savedInstanceState.getInt("VIEW_ID"));
			setButtonStyle(savedInstanceState.getInt("ESTILO_BOTOES"));
		}

		String negativeText = "";
		String positiveText = "";

		// Null texts fall back to string resources for style 1 and to "OK" for the neutral button;
		// in the neutral case the negative text stays empty.
		if(getButtonStyle() == 1)
		{
			if (getConfirmText() != null)
				positiveText = getConfirmText();
			else
				positiveText = getResources().getString(R.string.botao_confirmar);

			if (getCancelText() != null)
				negativeText = getCancelText();
			else
				negativeText = getResources().getString(R.string.botao_cancelar);
		}
		else
			positiveText = getNeutralText() != null ? getNeutralText() : "OK";

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		if (getTitle() != null)
			builder.setTitle(getTitle());

		if (getMessage() != null)
			builder.setMessage(getMessage());

		// Inflated before onDialogCreated, so getCustomView already returns this view inside that
		// callback.
		if (getViewId() != 0)
		{
			// Pass null as the parent view because its going in the dialog layout
			setCustomView(inflater.inflate(getViewId(), null));

			builder.setView(getCustomView());
		}

		// The positive button gets a null listener here and its real handler is attached in
		// onShow; cancel reports onDialogCancelled and, like any builder button, closes the
		// dialog.
		if (getButtonStyle() == 1)
		{
			// Set the action buttons
			builder.setPositiveButton(positiveText, null).setNegativeButton(negativeText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					AlertDialogListener listener = (AlertDialogListener)getTargetFragment();
					listener.onDialogCancelled(AlertDialogFragment.this);
				}
			});
		}
		else
		{
			// The neutral button reports onDialogConfirmed and closes the dialog after its click.
			builder.setNeutralButton( positiveText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					AlertDialogListener listener = (AlertDialogListener)getTargetFragment();
					listener.onDialogConfirmed(AlertDialogFragment.this);
				}
			} );
		}

		// The target fragment must be set and implement AlertDialogListener before the dialog is
		// created, or this cast or call fails.
		AlertDialogListener listener = (AlertDialogListener)getTargetFragment();

		listener.onDialogCreated(this);

		// Replacing the button's View.OnClickListener after show bypasses the dialog's own
		// dismissing handler, so a confirm click keeps the dialog open until something dismisses
		// it.
		AlertDialog myDialog = builder.create();
		// o botão positivo é tratado aqui para que o dialog não seja fechado automaticamente
		myDialog.setOnShowListener( new DialogInterface.OnShowListener()
		{

			@Override
			public void onShow( DialogInterface dialog )
			{

				Button button = ( (AlertDialog) dialog ).getButton( AlertDialog.BUTTON_POSITIVE );

				button.setOnClickListener( new View.OnClickListener()
				{

					@Override
					public void onClick( View view )
					{

						AlertDialogListener listener = (AlertDialogListener)getTargetFragment();
						listener.onDialogConfirmed(AlertDialogFragment.this);
					}
				} );
			}
		} );

		return myDialog;
	}

	/**
	 * Writes every setter-backed field except customView under the keys onCreateDialog reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("TITULO", title);
		outState.putString("MENSAGEM", message);
		outState.putString("BOTAO_CONFIRMAR", confirmText);
		outState.putString("BOTAO_CANCELAR", cancelText);
		outState.putString("BOTAO_NEUTRO", neutralText);

		outState.putInt("ESTILO_BOTOES", buttonStyle);
		outState.putInt("VIEW_ID", viewId);

		super.onSaveInstanceState(outState);
	}

	/*
	 * The target fragment of this dialog fragment must
	 * implement this interface in order to receive event callbacks.
	 * Each method passes the DialogFragment in case the host needs to query it.
	 */
	public interface AlertDialogListener
	{
		void onDialogCreated(DialogFragment dialog);

		void onDialogCancelled(DialogFragment dialog);

		void onDialogConfirmed(DialogFragment dialog);
	}
}
