/*
 * Runs after the list view's adapter commits a submitted list. If an item id was given, it
 * schedules a scroll to that item 100 ms later. It then passes the list to the data source's
 * onListUpdated.
 */
package br.com.brarilia.framework.custom_views;

import java.util.List;

import adapter.AbstractAdapterListener;

class ListSubmitRunnable implements Runnable {
    final Long itemId;
    final List items;
    final RecyclerView recyclerView;

    ListSubmitRunnable(RecyclerView recyclerView, Long itemId, List items) {
        this.recyclerView = recyclerView;
        this.itemId = itemId;
        this.items = items;
    }

    @Override
    public void run() {
        if (itemId != null)
            recyclerView.postDelayed(new ScrollToItemRunnable(this), 100);

        ((AbstractAdapterListener) recyclerView.dataSource).onListUpdated(items);
    }
}
