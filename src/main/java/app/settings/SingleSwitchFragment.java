/*
 * Dialog with a single switch bound to the unit-converter preference: bindViews loads the stored
 * value into the switch, and putResult writes the switch state back and returns 1 with no
 * validation step.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import app.dialog.BaseDialogFragment;
import app.ui2.AppPreferences;

import br.com.brarilia.shoppinglist.R;

/**
 * Unit converter on/off (SettingsActivity request 3).
 */
public class SingleSwitchFragment extends BaseDialogFragment {

    private Switch settingSwitch;

    @Override
    protected void initFields() {
        setLayoutId(R.layout.dialog_single_switch);
        setTitle(getString(R.string.unit_converter_label));
    }

    /**
     * Nothing is restored here, because bindViews reads the switch state from AppPreferences each
     * time.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void bindViews(View rootView) {
        settingSwitch = (Switch) rootView.findViewById(R.id.settingSwitch);
        settingSwitch.setChecked(AppPreferences.isUnitConverter(getActivity()));
    }

    @Override
    protected int putResult(Intent result) {
        // No input can fail, so this write always happens and 1 is always returned.
        AppPreferences.setUnitConverter(getActivity(), settingSwitch.isChecked());
        return 1;
    }
}
