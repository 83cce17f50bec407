/*
 * Binding adapters that map a CompoundButton's checked state to and from an Integer, and that wire
 * a Spinner to its adapter, selected item id and inverse-binding listener.
 */
package listbindings;

import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.databinding.InverseBindingListener;

import app.spinner.ItemAdapter;

public abstract class SpinnerBindings {
    public static Integer getCheckedAsInteger(CompoundButton compoundButton) {
        // Checked maps to 1 and unchecked to 0.
        return compoundButton.isChecked() ? 1 : 0;
    }

    public static void setCheckedFromInteger(CompoundButton compoundButton, Integer num) {
        // Null leaves the button untouched; only 1 checks it, so 0 and 2 both uncheck.
        if (num != null) {
            compoundButton.setChecked(num.intValue() == 1);
        }
    }

    public static long getSelectedItemIdValue(Spinner spinner) {
        return spinner.getSelectedItemId();
    }

    public static void setCheckedListener(CompoundButton compoundButton, final InverseBindingListener listener) {
        // Replaces any checked-change listener already on the button; listener must be non-null.
        compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton changedButton, boolean isChecked) {
                listener.onChange();
            }
        });
    }

    /**
     * The spinner must be the custom Spinner subclass, otherwise the cast throws
     * ClassCastException.
     */
    public static void setSpinnerInverseListener(Spinner spinner, InverseBindingListener listener) {
        ((br.com.brarilia.framework.custom_views.Spinner) spinner).setInverseBindingListener(listener);
    }

    public static void setSpinnerAdapter(Spinner spinner, ItemAdapter itemsProvider) {
        br.com.brarilia.framework.custom_views.Spinner customSpinner;
        // The adapter is set up only once, and only on the custom Spinner subclass with a provider
        // that has a context; every other case returns silently.
        if (spinner.getAdapter() != null || itemsProvider.getContext() == null || (customSpinner = spinner instanceof br.com.brarilia.framework.custom_views.Spinner ? (br.com.brarilia.framework.custom_views.Spinner) spinner : null) == null) {
            return;
        }
        customSpinner.setupAdapter(itemsProvider);
    }

    public static void setSelectedItemId(Spinner spinner, long itemId) {
        // Ids of zero or below are ignored and the adapter must be a SpinnerItemAdapter;
        // indexOfItemId yields -1 for an unknown id, and setSelection runs only when the position
        // differs.
        if (spinner.getAdapter() != null && itemId > 0) {
            int position = ((SpinnerItemAdapter) spinner.getAdapter()).indexOfItemId(itemId);
            if (spinner.getSelectedItemPosition() != position) {
                spinner.setSelection(position);
            }
        }
    }
}
