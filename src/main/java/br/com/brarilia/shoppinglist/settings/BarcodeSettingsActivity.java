/*
 * Shows the barcode settings screen: two spinners and two switches are loaded from AppPreferences,
 * and each one writes its value back as soon as the user changes it, so nothing has to be saved on
 * exit. Values are filled in before the listeners are attached, so loading does not write. The up
 * arrow in the action bar closes the screen.
 */
package br.com.brarilia.shoppinglist.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import br.com.brarilia.shoppinglist.R;
import app.ui.WifiStateActivity;
import app.ui2.AppPreferences;

public class BarcodeSettingsActivity extends WifiStateActivity {
	private Spinner readerTypeSpinner;
	private Spinner beepSpinner;
	private Switch sumAmountSwitch;
	private Switch alwaysVisibleSwitch;

	/**
	 * Turns on the up arrow; it is called last in onCreate, after the layout has been set.
	 */
	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode_settings);

		readerTypeSpinner = (Spinner) findViewById(R.id.readerTypeSpinner);
		beepSpinner = (Spinner) findViewById(R.id.beepSpinner);
		sumAmountSwitch = (Switch) findViewById(R.id.sumAmountSwitch);
		alwaysVisibleSwitch = (Switch) findViewById(R.id.alwaysVisibleSwitch);

		// Spinner positions are stored as list indexes, so the default 1 picks the second entry,
		// and reordering the entries in the layout would change what saved values mean.
		readerTypeSpinner.setSelection(AppPreferences.getIntOr(this, "BARCODE_READER_TYPE", 1));
		beepSpinner.setSelection(AppPreferences.getIntOr(this, "BARCODE_BEEP", 1));
		sumAmountSwitch.setChecked(AppPreferences.getBooleanOr(this, "BARCODE_SUM_AMOUNT", true));
		alwaysVisibleSwitch.setChecked(AppPreferences.getBooleanOr(this, "BARCODE_ALWAYS_VISIBLE", true));

		// A Spinner can report its current selection once it is laid out, which only writes back
		// the position already stored.
		readerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AppPreferences.setInt(BarcodeSettingsActivity.this, "BARCODE_READER_TYPE", position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		beepSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AppPreferences.setInt(BarcodeSettingsActivity.this, "BARCODE_BEEP", position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		sumAmountSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.setBoolean(BarcodeSettingsActivity.this, "BARCODE_SUM_AMOUNT", isChecked);
			}
		});

		alwaysVisibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.setBoolean(BarcodeSettingsActivity.this, "BARCODE_ALWAYS_VISIBLE", isChecked);
			}
		});

		setupActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow ends this activity and returns to the screen that started it; other items
		// go to the parent class.
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
