/*
 * Holds the year list and the picked year for the picker dialog. On construction it starts a
 * background task that builds one YearItem per year from 1970 through the current year and
 * publishes the list to the LiveData. selectedYear is a plain field that the dialog reads and
 * writes.
 */
package picker;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.device.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class YearPickerViewModel extends AndroidViewModel
{
	private MutableLiveData<List> years = new MutableLiveData<>();

	private int selectedYear;

	public YearPickerViewModel(Application application) {
		super(application);
		new LoadYearsTask().execute();
	}

	public MutableLiveData<List> getYears()
	{
		return this.years;
	}

	public int getSelectedYear()
	{
		return this.selectedYear;
	}

	public void setSelectedYear(int year)
	{
		this.selectedYear = year;
	}

	class LoadYearsTask extends AsyncTask<Void, Void, List>
	{
		@Override
		protected List doInBackground(Void... questions)
		{
			return loadYears(questions);
		}

		protected List loadYears(Void... nulls)
		{
			List list = new ArrayList<YearItem>();
			int currentYear = DateUtils2.getCurrentYear();
			// Both bounds are inclusive, so the list holds currentYear - 1969 items, each with its
			// label equal to its year.
			for(int i=1970; i <= currentYear; i++)
			{
				YearItem yearItem = new YearItem();
				yearItem.setLabel(String.valueOf(i));
				yearItem.setYear(i);
				list.add(yearItem);
			}

			return list;
		}

		@Override
		protected void onPostExecute(List years)
		{
			// onPostExecute runs on the main thread, which is why setValue can be used here.
			publishYears(years);
		}

		protected void publishYears(List years)
		{
			YearPickerViewModel.this.years.setValue(years);
		}
	}
}
