/*
 * Shows a single-choice (mode 1) or multi-choice (mode 2) list and hands the target fragment the
 * ids behind the picked options, not their positions. The caller sets options, a parallel ids
 * array of the same length, a title and a mode; a click at position i records ids[i] in selected.
 * Both buttons call the target's onActivityResult with RESULT_OK and the target request code, and
 * they tell confirm from cancel by the OPCAO extra. setTargetFragment must therefore be called
 * before the dialog is shown.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import br.com.brarilia.shoppinglist.R;

public class LongChoiceDialogFragment extends DialogFragment
{	
	private int mode = 2 ; // 1 - Simples 2 - Multiplos
	private long[] ids;
	private String title;
	private String[] options;
	/**
	 * Holds Integer ids narrowed by cast from the long values in ids; the same list is sent as the
	 * SELECAO extra.
	 */
	private ArrayList selected;
	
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
	
	public long[] getIds()
	{
		return this.ids;
	}
	
	public void setOptions(String[] options)
	{
		this.options = options;
	}
	
	public void setIds(long[] ids)
	{
		this.ids = ids;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{			
		this.selected = new ArrayList<Integer>();
		if (savedInstanceState != null) 
		{
			this.setTitle(savedInstanceState.getString("TITULO"));
			this.setOptions(savedInstanceState.getStringArray("OPCOES"));
			this.setIds(savedInstanceState.getLongArray("LISTAS_ID"));
			this.setMode(savedInstanceState.getInt("MODO"));
			this.selected = (ArrayList) savedInstanceState.getSerializable("SELECTED_ITEMS");
		} 

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(this.getTitle());
		
		switch (this.getMode())
		{
			case 1:
				builder.setSingleChoiceItems(this.getOptions(), 0, new DialogInterface.OnClickListener()
		        {
		            @Override
		            public void onClick(DialogInterface dialog, int index)
		            {
		            	// With options A, B and ids 10, 20, clicking B makes selected exactly
		            	// [20].
		            	long id = getIds()[index];
		            	selected.clear();
		            	selected.add((int) id);
		            } 
		        });
				break;
			case 2:
				builder.setMultiChoiceItems(getOptions(), null, new DialogInterface.OnMultiChoiceClickListener()
		        {
					@Override
					public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) 
					{
						long id = getIds()[whichButton];
						if (isChecked)
						{
							selected.add((int) id);
						}
						else if (selected.contains((int) id))
						{
							// Removes by value; remove(int) would treat the id as a list position
							// instead.
							selected.remove(Integer.valueOf((int) id));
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
				Intent resultIntent = new Intent();
				
            	// The preselected item 0 counts as chosen when the user confirms without clicking,
            	// so ids[0] is added.
            	if (getMode() == 1 && selected.size() == 0)
				{
            		selected.add((int) getIds()[0]);
				}
            	// OPCAO is 1 for confirm and 2 for cancel, because the result code is RESULT_OK in
            	// both cases.
            	resultIntent.putExtra("OPCAO", 1);
            	resultIntent.putIntegerArrayListExtra("SELECAO", selected);
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
            } 
        });
        builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            	Intent resultIntent = new Intent();
            	resultIntent.putExtra("OPCAO", 2);
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
            }
        });
		
		return builder.create(); 
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		savedInstanceState.putString("TITULO", this.title);
		savedInstanceState.putStringArray("OPCOES", this.options);
		savedInstanceState.putLongArray("LISTAS_ID", this.getIds());
		savedInstanceState.putInt("MODO", this.mode);
		// Stored as a Serializable and read back with getSerializable in onCreateDialog.
		savedInstanceState.putSerializable("SELECTED_ITEMS", this.selected);
		super.onSaveInstanceState(savedInstanceState);
	}
	
}
