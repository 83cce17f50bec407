package model;

import br.com.brarilia.framework.register_and_list.BaseFilter;

/**
 * A view model that holds a list filter and applies a new one.
 */
public interface FilterViewModel {
    BaseFilter getFilter();

    void onSearchResult(BaseFilter filter, boolean changed);
}
