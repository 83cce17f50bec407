package app.ui;

import br.com.brarilia.framework.register_and_list.AbstractListFragment;

/**
 * Register fragment base whose data source is a ContextListAdapter built from the fragment's
 * context.
 */
public abstract class GenericRegisterFragment<T> extends AbstractListFragment<T> {
    @Override
    protected ContextListAdapter createDataSource() {
        return new ContextListAdapter(this.getContext());
    }
}
