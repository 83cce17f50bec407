/*
 * Shows a list dialog where the user picks one option (mode 1) or several (mode 2), and hands the
 * picked option indices back to the hosting activity. The caller sets title, options and mode
 * before showing. onCreateDialog builds the list from them and collects clicks into
 * selectedIndices. onSaveInstanceState writes the same four values, so a rebuilt dialog carries on
 * with them. The activity must implement Listener, which onAttach checks, and it reads
 * getSelectedIndices() inside onConfirm.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import br.com.brarilia.shoppinglist.R;

public class ChoiceDialogFragment extends DialogFragment 
{	
	/**
	 * Any value other than 1 or 2 builds a dialog with a title and buttons but no list, since the
	 * switch in onCreateDialog has no other case.
	 */
	private int mode = 2 ; // 1 - Simples 2 - Multiplos
	private List selectedItems;
	private Listener listener;
	private String title;
	private String[] options;
	/**
	 * Holds Integer positions into options, not the option strings, and is replaced by a new list
	 * on every onCreateDialog.
	 */
	private ArrayList selectedIndices;
	private String[] getOptions()
	{
		return this.options;
	}
	
	private int getMode()
	{
		return this.mode;
	}
	
	private String getTitle()
	{
		return this.title;
	}
	
	public List getSelectedItems()
	{
		return this.selectedItems;
	}
	
	public ArrayList getSelectedIndices()
	{
		return this.selectedIndices;
	}
	
	public void setSelectedItems(List items)
	{
		this.selectedItems = items;
	}
	
	public void setOptions(String[] options)
	{
		this.options = options;
	}
	
	public void setMode(int mode)
	{
		this.mode = mode;
	}
	
	public void setSelectedIndices(ArrayList indices)
	{
		this.selectedIndices = indices;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
		
	/**
	 * Both callbacks receive this fragment so the host can read getSelectedIndices(); onConfirm
	 * fires from the positive button and onCancel from the negative one.
	 */
	public static interface Listener 
	{
		public void onConfirm(ChoiceDialogFragment dialog);
		public void onCancel(ChoiceDialogFragment dialog);		
	}
	
	@Override
    public void onAttach(Activity activity)
	{
        super.onAttach(activity);

		try 
		{
			// The cast fails at attach time, so a host that does not implement Listener crashes
			// here instead of when a button is pressed.
			this.listener = (Listener) activity;
		} 
		catch (ClassCastException e) 
		{ 
		   throw new ClassCastException(activity.toString() 
		           + " must implement DialogListener");
		}

    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{			
		// The selection starts empty when the dialog is first built. Title, options, mode and
		// selection are read back from saved state.
		this.setSelectedIndices(new ArrayList());
		if (savedInstanceState != null) 
		{
			this.setTitle(savedInstanceState.getString("TITULO"));
			this.setOptions(savedInstanceState.getStringArray("OPCOES"));
			this.setMode(savedInstanceState.getInt("MODO"));
			ArrayList restored = savedInstanceState.getIntegerArrayList("SELECIONADOS");
			if (restored != null)
			{
				this.setSelectedIndices(restored);
			}
		} 

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(this.getTitle());
		
		switch (this.getMode())
		{
			case 1:
				// Item 0 is shown checked from the start but is not put in selectedIndices until
				// it is clicked; the OK handler makes up for that. Each click replaces the whole
				// list, so it holds at most one index.
				builder.setSingleChoiceItems(this.getOptions(), 0, new DialogInterface.OnClickListener()
		        {
		            @Override
		            public void onClick(DialogInterface dialog, int index)
		            {
		            	getSelectedIndices().clear();
		            	getSelectedIndices().add(index);
		            } 
		        });
				break;
			case 2:
				builder.setMultiChoiceItems(getOptions(), null, new DialogInterface.OnMultiChoiceClickListener()
		        {
					@Override
					public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) 
					{
						if (isChecked)
						{
							getSelectedIndices().add(whichButton);
						}
						else if (getSelectedIndices().contains(whichButton))
						{
							// Removing by Integer.valueOf removes by value: with [2, 0],
							// unchecking item 0 must leave [2], while remove(0) would treat 0 as a
							// position and leave [0].
							getSelectedIndices().remove(Integer.valueOf(whichButton));
						}
					}
		        });
				break;
		}
		
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {            	
				// Covers the single-choice case where the user accepts the preselected item 0
				// without clicking, so index 0 is recorded before the listener reads the
				// selection.
				if (getMode() == 1 && getSelectedIndices().size() == 0)
				{
					getSelectedIndices().add(0);
				}
				listener.onConfirm(ChoiceDialogFragment.this);
            } 
        });
        builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            	listener.onCancel(ChoiceDialogFragment.this);
            }
        });
		
		return builder.create(); 
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		savedInstanceState.putString("TITULO", this.title);
		savedInstanceState.putStringArray("OPCOES", this.options);
		savedInstanceState.putInt("MODO", this.mode);
		// Saves the live selection so a recreated dialog gets it back; the null check in
		// onCreateDialog keeps the empty list when this key is absent.
		savedInstanceState.putIntegerArrayList("SELECIONADOS", this.selectedIndices);
		super.onSaveInstanceState(savedInstanceState);
	}
	
}
