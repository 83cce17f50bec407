package listing;

import adapter.AdapterListener;
import br.com.brarilia.framework.register_and_list.BaseFilter;

/**
 * An adapter listener whose items come as a paged list built after the query is set.
 */
public interface PagedLoader extends AdapterListener {
    void setQuery(String search, int page, BaseFilter filter);
}
