/*
 * Shows which shortcuts appear in the main menu: read barcode, search and a floating barcode
 * button. Each switch saves to AppPreferences as soon as it changes. Barcode and search share a
 * limit kept in enabledCount by applyMenuToggle, which turns a second one back off with an alert.
 * Barcode and the floating button need premium: without it, onCreate forces their keys to 0 and
 * marks their switches with an icon, and their listeners switch them back off.
 */
package br.com.brarilia.shoppinglist.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import br.com.brarilia.shoppinglist.R;
import pelnozo.PremiumManager;
import app.ui.WifiStateActivity;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;

public class MenuSettingsActivity extends WifiStateActivity {

	private Switch barcodeSwitch;
	private Switch searchSwitch;
	private Switch fabBarcodeSwitch;
	private PremiumManager licenseChecker;
	/**
	 * Starts at 1 and gains one for each of the barcode and search switches that is on; it is
	 * counted in onCreate and kept by updateEnabledCount, and the floating barcode switch is not
	 * counted. A value of 2 or more means one of the two is already on.
	 */
	private int enabledCount = 1;

	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	private void updateEnabledCount(boolean isChecked) {
		if (isChecked) {
			this.enabledCount++;
		} else {
			this.enabledCount--;
		}		
	}

	// Saves a menu toggle, refusing to switch on another one once the limit is reached
	private void applyMenuToggle(Switch toggle, String key, boolean isChecked) {
		// Below 2, any change is saved. Example: with search on, the count is 2; switching barcode
		// on shows the alert and raises the count to 3, then setChecked(false) calls back with
		// false, which lowers it to 2 and stores 0 for barcode.
		if (this.enabledCount < 2) {
			updateEnabledCount(isChecked);
			// Search is stored through its own AppPreferences setter and read back with
			// isSearchAlwaysVisible; the other key is stored as 1 or 0.
			if (key == "SHOW_SEARCH") {
				AppPreferences.setSearchAlwaysVisible(this, isChecked); 
			} else {
				AppPreferences.setInt(this, key, isChecked ? 1 : 0); 
			}
		} else {
			if (isChecked) {
				AppUtils.showAlert(getString(R.string.title_notice), getString(R.string.msg_max_menus_enabled), this);
				// unchecking below calls back with false, which takes this count off again
				updateEnabledCount(true);
				toggle.setChecked(false);
			} else {
				updateEnabledCount(isChecked);
				if (key == "SHOW_SEARCH") {
					AppPreferences.setSearchAlwaysVisible(this, isChecked); 
				} else {
					AppPreferences.setInt(this, key, isChecked ? 1 : 0); 
				}
			}
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_settings);

		this.licenseChecker = new PremiumManager(this);

		this.barcodeSwitch = (Switch) findViewById(R.id.readBarcodeSwitch);
		this.searchSwitch = (Switch) findViewById(R.id.searchSwitch);
		this.fabBarcodeSwitch = (Switch) findViewById(R.id.fabBarcodeSwitch);

		boolean hasPremium = this.licenseChecker.hasAnyPremium();
		if (!hasPremium) {
        	this.barcodeSwitch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_premium_small), null, null, null);
        	this.fabBarcodeSwitch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_premium_small), null, null, null);
			// Forced to 0 before the switches are read, so both premium switches load as off and
			// do not add to enabledCount.
			AppPreferences.setInt(this, "SHOW_BARCODE", 0);
			AppPreferences.setInt(this, "SHOW_CATALOG", 1);
			AppPreferences.setInt(this, "SHOW_FAB_BARCODE", 0);
        }

		this.barcodeSwitch.setChecked(AppPreferences.getIntOr(this, "SHOW_BARCODE", 0) == 1);
		this.searchSwitch.setChecked(AppPreferences.isSearchAlwaysVisible(this));
		this.fabBarcodeSwitch.setChecked(AppPreferences.getIntOr(this, "SHOW_FAB_BARCODE", 0) == 1);

		// Only switches already on at load are counted; this runs before the listeners exist, so
		// setChecked above did not change the count.
		if (this.barcodeSwitch.isChecked()) {
			this.enabledCount++;
		}

		if (this.searchSwitch.isChecked()) {
			this.enabledCount++;
		}

		this.barcodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				if (MenuSettingsActivity.this.licenseChecker.hasAnyPremium()) {
					applyMenuToggle(MenuSettingsActivity.this.barcodeSwitch, "SHOW_BARCODE", isChecked);
				} else {
					MenuSettingsActivity.this.licenseChecker.showNotice(6);
					MenuSettingsActivity.this.barcodeSwitch.setChecked(false);
				}
			}
		});

		this.searchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				applyMenuToggle(MenuSettingsActivity.this.searchSwitch, "SHOW_SEARCH", isChecked);
			}
		});

		this.fabBarcodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				if (MenuSettingsActivity.this.licenseChecker.hasAnyPremium()) {
					AppPreferences.setInt(MenuSettingsActivity.this, "SHOW_FAB_BARCODE", isChecked ? 1 : 0);
				} else {
					MenuSettingsActivity.this.licenseChecker.showNotice(6);
					MenuSettingsActivity.this.fabBarcodeSwitch.setChecked(false);
				}
			}
		});

		this.setupActionBar();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            this.finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	/**
	 * Clears the premium icons when premium is found on return; enabledCount and the stored values
	 * are left as they are.
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		if (this.licenseChecker.hasAnyPremium()) {
			this.barcodeSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			this.fabBarcodeSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
}
