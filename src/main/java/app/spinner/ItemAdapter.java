package app.spinner;

import android.content.Context;

/**
 * Spinner loader that also names the item to select once the items are loaded.
 */
public abstract class ItemAdapter implements ListLoader {
    private final Context context;
    private final long selectedItemId;

    public ItemAdapter(Context context, long selectedItemId) {
        this.context = context;
        this.selectedItemId = selectedItemId;
    }

    public Context getContext() {
        return context;
    }

    public long getSelectedItemId() {
        return selectedItemId;
    }
}
