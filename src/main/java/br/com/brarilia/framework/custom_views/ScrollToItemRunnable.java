/*
 * A delayed task that scrolls the list view held by its ListSubmitRunnable to that runnable's item
 * id.
 */
package br.com.brarilia.framework.custom_views;

class ScrollToItemRunnable implements Runnable {
    final ListSubmitRunnable listSubmit;

    ScrollToItemRunnable(ListSubmitRunnable listSubmit) {
        this.listSubmit = listSubmit;
    }

    @Override
    public void run() {
        listSubmit.recyclerView.scrollToId(listSubmit.itemId);
    }
}
