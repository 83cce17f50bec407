/*
 * Receives a loaded item list; BaseTabFragment forwards it to each child that implements this
 * interface.
 */
package br.com.brarilia.framework.register_and_list;

import java.util.List;

public interface ListLoadListener {
    void onItemsLoaded(List items);
}
