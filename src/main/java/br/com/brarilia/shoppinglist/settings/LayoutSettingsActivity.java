/*
 * Shows the list layout settings as six switches, each stored in AppPreferences as 1 for on and 0
 * for off. Two of them, subtotals and store pending items, need premium: without it, onCreate
 * first writes 0 to both keys and marks their switches with a premium icon, and their listeners
 * refuse to turn them on. Stored values are read into the switches before any listener is
 * attached, so loading writes nothing. onResume clears the icons once premium is found, and
 * onCreate is the only place that adds them.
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

public class LayoutSettingsActivity extends WifiStateActivity {

	private Switch showImagesSwitch;
	private Switch crossOffSwitch;
	private Switch showFooterTotalsSwitch;
	private Switch showSubtotalsSwitch;
	private Switch showImagesProductsSwitch;
	private Switch showPendingItemsSwitch;
	/**
	 * Created in onCreate and asked again on every premium toggle and in onResume, rather than
	 * relying on the answer read once in onCreate.
	 */
	private PremiumManager licenseChecker;

	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_settings);

		this.licenseChecker = new PremiumManager(this);

		this.showImagesSwitch = (Switch) findViewById(R.id.showImagesSwitch);
		this.crossOffSwitch = (Switch) findViewById(R.id.crossOffSwitch);
		this.showFooterTotalsSwitch = (Switch) findViewById(R.id.showFooterTotalsSwitch);
		this.showSubtotalsSwitch = (Switch) findViewById(R.id.showSubtotalsSwitch);
		this.showImagesProductsSwitch = (Switch) findViewById(R.id.showImagesProductsSwitch);
		this.showPendingItemsSwitch = (Switch) findViewById(R.id.showPendingItemsSwitch);

		// Checked before the switches are read, so the zeros written below are what the premium
		// switches show.
		boolean hasPremium = this.licenseChecker.hasAnyPremium();
		if (!hasPremium) {
			// premium-only options are switched off and marked for non-premium users
			AppPreferences.setInt(this, "SHOW_SUBTOTALS", 0);
			AppPreferences.setInt(this, "SHOW_STORE_PENDING_ITEMS", 0);

        	this.showSubtotalsSwitch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_premium_small), null, null, null);
        	this.showPendingItemsSwitch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_premium_small), null, null, null);
        }

		// Plain display options default to on (1) when no value is stored, and the premium ones
		// default to off (0); any stored value other than 1 shows as off.
		this.showImagesSwitch.setChecked(AppPreferences.getIntOr(this, "SHOW_IMAGES", 1) == 1);
		this.crossOffSwitch.setChecked(AppPreferences.getIntOr(this, "CROSS_OFF", 1) == 1);
		this.showFooterTotalsSwitch.setChecked(AppPreferences.getIntOr(this, "SHOW_FOOTER_TOTALS", 1) == 1);
		this.showSubtotalsSwitch.setChecked(AppPreferences.getIntOr(this, "SHOW_SUBTOTALS", 0) == 1);
		this.showImagesProductsSwitch.setChecked(AppPreferences.getIntOr(this, "SHOW_IMAGES_PRODUCTS", 1) == 1);
		this.showPendingItemsSwitch.setChecked(AppPreferences.getIntOr(this, "SHOW_STORE_PENDING_ITEMS", 0) == 1);

		this.showImagesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.setInt(LayoutSettingsActivity.this, "SHOW_IMAGES", isChecked ? 1 : 0);
			}
		});

		this.crossOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				AppPreferences.setInt(LayoutSettingsActivity.this, "CROSS_OFF", isChecked ? 1 : 0);
			}
		});

		this.showFooterTotalsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				AppPreferences.setInt(LayoutSettingsActivity.this, "SHOW_FOOTER_TOTALS", isChecked ? 1 : 0);
			}
		});

		// Without premium, the switch is pushed back off and the notice is shown, and no write
		// happens, so the stored 0 stays.
		this.showSubtotalsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				if (LayoutSettingsActivity.this.licenseChecker.hasAnyPremium()) {
					AppPreferences.setInt(LayoutSettingsActivity.this, "SHOW_SUBTOTALS", isChecked ? 1 : 0);
				} else {
					LayoutSettingsActivity.this.showSubtotalsSwitch.setChecked(false);
					LayoutSettingsActivity.this.licenseChecker.showNotice(6);
				}
			}
		});

		this.showImagesProductsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				AppPreferences.setInt(LayoutSettingsActivity.this, "SHOW_IMAGES_PRODUCTS", isChecked ? 1 : 0);
			}
		});

		// Uses the same premium guard as the subtotals switch, for the store pending items key.
		this.showPendingItemsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				if (LayoutSettingsActivity.this.licenseChecker.hasAnyPremium()) {
					AppPreferences.setInt(LayoutSettingsActivity.this, "SHOW_STORE_PENDING_ITEMS", isChecked ? 1 : 0);
				} else {
					LayoutSettingsActivity.this.showPendingItemsSwitch.setChecked(false);
					LayoutSettingsActivity.this.licenseChecker.showNotice(6);
				}
			}
		});

		this.setupActionBar();
    }

	/**
	 * The up arrow finishes the activity; any other item is handled by the parent class.
	 */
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
	 * Runs after onCreate and on every return to the screen; when premium is present, the premium
	 * icons are removed. Without premium nothing changes, so the icons set in onCreate stay.
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		if (this.licenseChecker.hasAnyPremium()) {
			this.showSubtotalsSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			this.showPendingItemsSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
}
