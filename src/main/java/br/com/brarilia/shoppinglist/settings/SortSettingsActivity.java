package br.com.brarilia.shoppinglist.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;

import br.com.brarilia.shoppinglist.R;
import app.ui.WifiStateActivity;
import app.ui2.AppPreferences;

/**
 * Default order of the items of a list (LIST_ITEMS_ORDER: 0 default, 1 custom), used by lists
 * without an order of their own. SettingsActivity resets the lists' status on return.
 */
public class SortSettingsActivity extends WifiStateActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_settings);

		RadioGroup itemsOrderGroup = (RadioGroup) findViewById(R.id.itemsOrderGroup);
		itemsOrderGroup.check(AppPreferences.getIntOr(this, "LIST_ITEMS_ORDER", 0) == 1 ? R.id.itemsOrderCustom : R.id.itemsOrderDefault);
		itemsOrderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				AppPreferences.setInt(SortSettingsActivity.this, "LIST_ITEMS_ORDER", checkedId == R.id.itemsOrderCustom ? 1 : 0);
				setResult(RESULT_OK);
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
