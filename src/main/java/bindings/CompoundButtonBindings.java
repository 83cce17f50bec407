/*
 * Sets a CompoundButton's checked state only when it differs from the button's current state.
 */
package bindings;

import android.widget.CompoundButton;

public abstract class CompoundButtonBindings {
    public static void setCheckedIfChanged(CompoundButton compoundButton, boolean checked) {
        if (compoundButton.isChecked() != checked) {
            compoundButton.setChecked(checked);
        }
    }
}
