package app.listeners;

import android.view.View;

/**
 * Receives a row action from a list adapter: action 1 adds or opens the item, action 2 removes it.
 */
public interface ItemActionListener {
    void onItemAction(View view, int position, int action);
}
