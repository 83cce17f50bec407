/*
 * Receives list-row events: binding creation, binding an item to a row, and clicks and long clicks
 * with adapter position and id.
 */
package br.com.brarilia.framework.register_and_list;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public interface ItemEventListener {

    void onCreateBinding(ViewDataBinding binding);

    void onBind(ViewDataBinding binding, Object item);

    void onItemClick(View view, int position, long id);

    void onItemLongClick(View view, int position, long id);

}
