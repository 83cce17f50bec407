package adapter;

import br.com.brarilia.framework.register_and_list.BaseFilter;

import java.util.List;

/**
 * Adapter listener that reports list updates and answers queries.
 */
public abstract class AbstractAdapterListener implements AdapterListener {
    public abstract void onListUpdated(List items);

    public abstract List queryItems(String query, int mode, BaseFilter filter);
}
