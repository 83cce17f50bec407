/*
 * A RegisterListState subclass that stores the Context it is built with.
 */
package app.ui;

import android.content.Context;

import br.com.brarilia.framework.register_and_list.RegisterListState;

public class ContextListAdapter extends RegisterListState {
    private Context context;

    public ContextListAdapter(Context context) {
        super();
        this.context = context;
    }
}
