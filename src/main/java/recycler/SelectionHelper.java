/*
 * Selection predicate gated by one flag: while selection is disabled, rows can still be deselected
 * but not newly selected.
 */
package recycler;

import androidx.recyclerview.selection.SelectionTracker;

/**
 * Lets rows be selected, several at a time, only while selection is enabled.
 */
public class SelectionHelper extends SelectionTracker.SelectionPredicate<Long> {
    /**
     * This starts false, so nothing can be selected until it is enabled.
     */
    private boolean selectionEnabled;

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    @Override
    public boolean canSetStateForKey(Long key, boolean nextState) {
        // With the flag off this is true only when nextState is false, so an existing selection
        // can still be cleared.
        return selectionEnabled || !nextState;
    }

    @Override
    public boolean canSetStateAtPosition(int position, boolean nextState) {
        return selectionEnabled || !nextState;
    }

    @Override
    public boolean canSelectMultiple() {
        return true;
    }
}
