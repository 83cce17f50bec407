package app.ui;

import br.com.brarilia.framework.register_and_list.RegisterListFragment;

/**
 * List fragment base whose data source is a ContextListAdapter built from the fragment's context.
 */
public abstract class GenericListFragment<T> extends RegisterListFragment<T> {
    @Override
    protected ContextListAdapter createDataSource() {
        return new ContextListAdapter(this.getContext());
    }
}
