/*
 * A dialog fragment that lists years in a RecyclerView and returns the one tapped. onCreateDialog
 * takes the starting year from the YEAR argument, or from the ViewModel after recreation, shows it
 * in a text view, and observes the ViewModel's year list. Each list that arrives is submitted to
 * the adapter shortly afterwards, and the view scrolls to the selected year. Tapping a row calls
 * selectYear, which sends the year under the YEAR key to the listener found in onAttach and then
 * dismisses the dialog.
 */
package picker;

import br.com.brarilia.shoppinglist.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ActivityResultListener;


import java.util.List;

/***************
	A Dialog UI to present a year picker, If the target fragment or the context is an instance of `ActivityResultListener` then the method `onActivityResult3` will be called with the result `YEAR`
***************/
public class YearPickerDialog extends DialogFragment {

	/*
		The recyclerView being used to hold the content
	*/
	private RecyclerView recyclerView;

	/*
		A view to hold the selected year
	*/
	private TextView yearText;

	/*
		The target fragment or context that receives the selected year
	*/
	private ActivityResultListener listener;

	/*
		The adapter used by recyclerView
	*/
	private YearAdapter adapter;

	/*
		Local ViewModel being used
	*/
	private YearPickerViewModel viewModel;

	/**
	 * Scans the adapter's current list linearly for the item whose year equals the argument and
	 * returns that index, or -1 when no item matches, for example while no list has been submitted
	 * and the count is 0.
	 */
	private int positionOfYear(int length)
	{
		for (int i = 0; i < adapter.getItemCount(); i++) {
			YearItem year = (YearItem)adapter.getCurrentList().get(i);
			if (year.getYear() == length)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Invoked when a year is selected, returns the selected year and request code and dismisses the dialog
	 *
	 * @param year selected year
	 */
	public void selectYear(YearItem year)
	{
		// The year goes back under the YEAR key with RESULT_OK and the target request code. With
		// no listener nothing is sent, but the dialog is still dismissed.
		Intent bundleIntent = new Intent();
		bundleIntent.putExtra("YEAR", year.getYear());
		if (listener != null)
		{
			listener.onActivityResult3(getTargetRequestCode(), Activity.RESULT_OK, bundleIntent);
		}
		dismiss();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// The target fragment wins over the host context. If neither implements
		// ActivityResultListener, listener stays null.
		if(getTargetFragment() != null && getTargetFragment() instanceof ActivityResultListener)
		{
			listener = (ActivityResultListener) getTargetFragment();
		}
		else
		{
			if(context instanceof  ActivityResultListener){
				listener = (ActivityResultListener) context;
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View view;
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Scoped to this fragment, so the ViewModel and its selected year survive recreation. Its
		// first creation starts loading the years.
		viewModel = new ViewModelProvider(this).get(YearPickerViewModel.class);
		int year = 0;
		// After recreation the ViewModel's year is used instead of the arguments. On a fresh start
		// without a YEAR argument, year stays 0.
		if(savedInstanceState != null)
		{
			year = viewModel.getSelectedYear();
		}
		else if(getArguments().containsKey("YEAR"))
		{
			year = getArguments().getInt("YEAR");
			// Storing the argument lets a later recreation, and the scroll in the observer below,
			// read the same year.
			viewModel.setSelectedYear(year);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Inflated without a parent because the AlertDialog builder hosts the view.
		view = inflater.inflate(R.layout.year_picker_dialog, null);

		this.yearText = view.findViewById(R.id.selected_year);
		this.recyclerView = view.findViewById(R.id.year_list);

		// Shows only the starting year. Tapping a row dismisses the dialog rather than updating
		// this text.
		this.yearText.setText(String.valueOf(year));

		builder.setView(view);
		// Cancel is the only button. A year is chosen by tapping a row.
		builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				YearPickerDialog.this.dismiss();
			}
		});


		// Rows are matched by label through YearDiffCallback when a new list is submitted.
		adapter = new YearAdapter(getContext(), new YearDiffCallback());
		recyclerView.setAdapter(adapter);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);

		// Uses the fragment as lifecycle owner. LiveData delivers the current list at once if
		// loading has already finished, and again on each later setValue.
		viewModel.getYears().observe(this, new Observer<List>(){
			@Override
			public void onChanged(final List years){
				// Submission and scroll run 100 ms later on the RecyclerView's queue. Because
				// years start at 1970, the year 2000 scrolls to index 30.
				recyclerView.postDelayed(new Runnable(){
					public void run(){
						adapter.submitList(years);
						recyclerView.scrollToPosition(positionOfYear(viewModel.getSelectedYear()));
					}
				}, 100);
			}
		});

		return builder.create();
	}

	@Override
	public void onSaveInstanceState(Bundle currentState){
		super.onSaveInstanceState(currentState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
	}

	class YearAdapter extends ListAdapter
	{

		private Context context;

		public YearAdapter(Context context, DiffUtil.ItemCallback callback)
		{
			super(callback);
			this.context = context;
			// Stable ids stay off, which matches getItemId returning 0 for every row.
			setHasStableIds(false);
		}

		public void bindYearHolder(YearViewHolder holder, int position)
		{
			YearItem yearItem = (YearItem)getItem(position);

			holder.yearLabel.setText(yearItem.getLabel());
		}

		@Override
		public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view =
					LayoutInflater.from(parent.getContext()).inflate(R.layout.year_list_item, parent, false);
			return new YearViewHolder(view);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Every row uses the same year_list_item layout, so there is a single view type.
			return 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindYearHolder((YearViewHolder)holder, position);
		}

		public class YearViewHolder extends RecyclerView.ViewHolder
		{
			TextView yearLabel;

			public YearViewHolder(View itemView)
			{
				super(itemView);

				yearLabel = itemView.findViewById(R.id.year_label);
				itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The item is looked up at click time by adapter position, so it matches
						// whatever the row is currently bound to.
						YearItem year = (YearItem)getItem(YearViewHolder.this.getAdapterPosition());
						selectYear(year);
					}
				});
			}
		}
	}

	/**
	 * Rows count as the same item when their labels are equal. Contents never count as the same,
	 * so DiffUtil reports every matched row as changed and rebinds it.
	 */
	public class YearDiffCallback extends DiffUtil.ItemCallback
	{
		@Override
		public boolean areItemsTheSame(Object oldItem, Object newItem)
		{
			return itemsMatch((YearItem)oldItem, (YearItem)newItem);
		}

		@Override
		public boolean areContentsTheSame(Object oldItem, Object newItem)
		{
			return contentsMatch((YearItem)oldItem, (YearItem)newItem);
		}

		public boolean itemsMatch(YearItem one, YearItem another)
		{
			String oneLabel = one.getLabel();
			String anotherLabel = another.getLabel();
			return oneLabel.equals(anotherLabel);
		}

		public boolean contentsMatch(YearItem one, YearItem another)
		{
			return false;
		}
	}
}
