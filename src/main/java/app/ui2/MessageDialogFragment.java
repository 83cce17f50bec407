/*
 * Builds the same kind of alert dialog as AlertDialogFragment, but on the platform DialogFragment,
 * reporting to the host Activity, which must implement MessageDialogListener. It also saves a
 * request code and optional DialogArgs. Subclasses can override getArgs to supply arguments and
 * configure to apply them. onSaveInstanceState serializes getArgs into the Bundle, and
 * onCreateDialog deserializes it and calls configure after recreation. The constructor calls
 * configure(null) first.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import br.com.brarilia.shoppinglist.R;

public class MessageDialogFragment extends DialogFragment
{
	private int    viewId;
	/**
	 * Only stored and restored here; the listener can read it through getRequestCode.
	 */
	private int    requestCode;
	private String title;
	private String message;
	private String confirmText;
	private String cancelText;
	private String neutralText;
	private View   customView;

	private int    buttonStyle;

	/**
	 * Set in onAttach from the host activity and used by every button callback and by
	 * onDialogCreated.
	 */
	private MessageDialogListener listener;

	public MessageDialogFragment()
	{
		setButtonStyle(1);
		setViewId(0);

		// Runs configure before any state exists, so an override receives null here.
		configure(null);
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

	/**
	 * Returns null here, so onSaveInstanceState passes null to AppUtils.serialize unless a
	 * subclass overrides this.
	 */
	public DialogArgs getArgs()
	{
		return null;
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

	public int getRequestCode()
	{
		return requestCode;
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

	public void configure(DialogArgs args)
	{
	}

	/**
	 * Throws ClassCastException with a readable message when the host activity does not implement
	 * MessageDialogListener, so the failure shows at attach time, not on the first click.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try
		{
			// Instantiate the DialogListener so we can send events to the host
			listener = (MessageDialogListener) activity;
		}
		catch(ClassCastException e)
		{
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement DialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Besides the texts, restores requestCode and, when DIALOG_ARGS holds bytes, passes the
		// deserialized DialogArgs to configure before the texts become buttons.
		if(savedInstanceState != null)
		{
			setTitle(savedInstanceState.getString("TITULO"));
			setMessage(savedInstanceState.getString("MENSAGEM"));
			setConfirmText(savedInstanceState.getString("BOTAO_CONFIRMAR"));
			setCancelText(savedInstanceState.getString("BOTAO_CANCELAR"));
			setNeutralText(savedInstanceState.getString("BOTAO_NEUTRO"));

			setViewId(savedInstanceState.getInt("VIEW_ID"));
			setRequestCode(savedInstanceState.getInt("REQUEST_CODE"));
			setButtonStyle(savedInstanceState.getInt("ESTILO_BOTOES"));

			byte[] contents = savedInstanceState.getByteArray("DIALOG_ARGS");

			if(contents != null)
			{
				DialogArgs args = (DialogArgs) AppUtils.deserialize(contents);
				configure(args);
			}
		}

		// Same fallback as AlertDialogFragment: resource strings for style 1, "OK" for the neutral
		// button, and the negative text left empty otherwise.
		String negativeText = "";
		String positiveText = "";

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

		// Inflated before onDialogCreated, so the listener can reach it through getCustomView.
		if (getViewId() != 0)
		{
			// Pass null as the parent view because its going in the dialog layout
			setCustomView(inflater.inflate(getViewId(), null));

			builder.setView(getCustomView());
		}

		// Cancel calls onDialogCancelled and closes the dialog; the positive button's null
		// listener is replaced in onShow below.
		if (getButtonStyle() == 1)
		{
			// Set the action buttons
			builder.setPositiveButton(positiveText, null).setNegativeButton(negativeText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					listener.onDialogCancelled(MessageDialogFragment.this);
				}
			});
		}
		else
		{
			// The single neutral button reports a confirm and closes the dialog.
			builder.setNeutralButton(positiveText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					if (listener != null)
						listener.onDialogConfirmed(MessageDialogFragment.this);
				}
			});
		}

		// Called after the buttons and custom view are configured but before create, on the
		// listener from onAttach.
		listener.onDialogCreated(this);

		AlertDialog myDialog = builder.create();

		// Only style 1 has a positive button to rewire; the new View.OnClickListener bypasses the
		// dialog's dismissing handler, so confirming keeps it open.
		if (getButtonStyle() == 1)
		{
			// o botão positivo é tratado aqui para que o dialog não seja fechado automaticamente
			myDialog.setOnShowListener(new DialogInterface.OnShowListener()
			{

				@Override
				public void onShow(DialogInterface dialog)
				{
					Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);

					button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							listener.onDialogConfirmed(MessageDialogFragment.this);
						}
					});
				}
			});
		}

		return myDialog;
	}

	/**
	 * Writes all fields except customView and listener, which are rebuilt from viewId and
	 * onAttach.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("TITULO", title);
		outState.putString("MENSAGEM", message);
		outState.putString("BOTAO_CONFIRMAR", confirmText);
		outState.putString("BOTAO_CANCELAR", cancelText);
		outState.putString("BOTAO_NEUTRO", neutralText);

		outState.putInt("REQUEST_CODE", requestCode);
		outState.putInt("ESTILO_BOTOES", buttonStyle);
		outState.putInt("VIEW_ID", viewId);

		// DIALOG_ARGS holds the serialized getArgs result; onCreateDialog restores it only when
		// the stored bytes are non-null.
		outState.putByteArray("DIALOG_ARGS", AppUtils.serialize(getArgs()));

		super.onSaveInstanceState(outState);
	}

	/*
	 * The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks.
	 * Each method passes the DialogFragment in case the host needs to query it.
	 */
	public interface MessageDialogListener
	{
		public void onDialogCreated(DialogFragment dialog);

		public void onDialogCancelled(DialogFragment dialog);

		public void onDialogConfirmed(DialogFragment dialog);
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

	public void setRequestCode(int requestCode)
	{
		this.requestCode = requestCode;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setViewId(int viewId)
	{
		this.viewId = viewId;
	}
}
