/*
 * Extends the platform list widget with loading, diffing, selection, sort-by-drag and state
 * saving, and passes item events and action-mode callbacks on to a host fragment. setUp must run
 * first: it picks a SelectableListAdapter or SimpleListAdapter by the data source type, builds the
 * selection tracker and attaches drag handling. search and searchAndLoad then load items, either
 * through an AsyncTask query or a LiveData of paged lists. dispatchList hands each result to the
 * adapter, tuning the diff and restoring the saved scroll position once. Drag swaps update sort
 * orders, notify the host's view model and can also persist through the DataSource.
 */
package br.com.brarilia.framework.custom_views;

import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;

import listbindings.SelectableListAdapter;
import listbindings.SimpleListAdapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.brarilia.framework.register_and_list.AbstractListFragment;
import br.com.brarilia.framework.register_and_list.ActionModeCallback;
import br.com.brarilia.framework.register_and_list.BaseFilter;
import br.com.brarilia.framework.register_and_list.ChangeEvent;
import br.com.brarilia.framework.register_and_list.ItemEventListener;
import br.com.brarilia.framework.register_and_list.ActionModeCallback2;

import adapter.AbstractAdapterListener;
import adapter.AdapterListener;
import adapter.ListItem;
import adapter.ViewTypeProvider;
import app.base.DataSource;
import base.BaseRecord;
import model.ListEntity;

import java.util.Collections;
import java.util.List;

import model.CountableEntity;
import listing.DiffAwareItem;
import listing.ItemProvider;
import listing.PagedLoader;
import listing.SortableListView;

import model.SelectableEntity;

import app.nav.NavFragment;

import recycler.AdapterKeyProvider;
import recycler.ItemDetailsProvider;
import app.decoration.ListDividerDecoration;
import recycler.SelectionHelper;

import br.com.brarilia.shoppinglist.R;

import app.device.BitmapUtils;

public class RecyclerView<T> extends androidx.recyclerview.widget.RecyclerView
        implements ItemEventListener, ActionModeCallback, SortableListView {

    /**
     * Package-private so ListSubmitRunnable can call onListUpdated on it after a list is
     * committed.
     */
    AdapterListener dataSource;
    private ItemEventListener host;
    /**
     * The list last handed to the adapter; it is set before each submit, so getList, indexOfId,
     * findItemById and swapItems all work on it.
     */
    private List list;
    private DataSource baseDao;
    private SelectionTracker selectionTracker;
    private SelectionHelper selectionHelper;
    private ActionModeCallback2 actionMode;
    private int actionMenuResource;
    private androidx.lifecycle.LiveData pagedList;
    /**
     * When false, ItemDiffCallback reports every matched item's content as changed;
     * applyDiffSettings sets it before each async load result is dispatched.
     */
    private boolean compareItemsOnDiff = true;
    /**
     * Layout manager state read from the saved bundle; it is applied at most once, on the first
     * list submitted, after which layoutRestored stays true.
     */
    private Parcelable savedLayoutState;
    private boolean layoutRestored = false;
    ItemTouchHelper itemTouchHelper;
    private boolean enableItemLongClick;
    /**
     * Only sortMode has an explicit initializer, but every boolean field starts false anyway; the
     * constructor overwrites the first four from XML attributes.
     */
    private boolean hasSelectionMode, persistSwaps, showDivider, dividerOnLast, sortMode = false;
    /**
     * 1 selects a vertical linear list; any other value selects a three-column grid.
     */
    private int layoutType;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute defaults: selection off, swaps not persisted, divider shown, no divider after
        // the last item, layoutType 1.
        TypedArray arr =
                context.obtainStyledAttributes(attrs, R.styleable.RecyclerAttrs,
                        0, 0);
        hasSelectionMode = arr.getBoolean(R.styleable.RecyclerAttrs_hasSelectionMode, false);
        persistSwaps = arr.getBoolean(R.styleable.RecyclerAttrs_persistSwaps, false);
        showDivider = arr.getBoolean(R.styleable.RecyclerAttrs_showDivider, true);
        dividerOnLast = arr.getBoolean(R.styleable.RecyclerAttrs_dividerOnLast, false);
        layoutType = arr.getInt(R.styleable.RecyclerAttrs_layoutType, 1);
        arr.recycle();
    }

    /**
     * Width of one grid cell: a third of the display width minus 16dp. For a 1080 px wide display
     * where 16dp is 48 px, 1080 / 3 - 48 = 312. The host must be a Fragment attached to an
     * activity, which is why setUp assigns host before creating the adapter.
     */
    private int calculateColumnWidth() {
        Display display = ((Fragment) host).getActivity().getWindowManager().getDefaultDisplay();
        Point dims = new Point();
        display.getSize(dims);
        return (dims.x / 3) - BitmapUtils.dpToPx(getContext(), 16);
    }

    /**
     * Estimates whether, in the new list, the chosen item lies more than a screenful past the
     * current list's first item. A screenful is the view height divided by the first child's
     * height: with a height of 1000 and rows of 100 that is 10, so a first item at index 2 and a
     * chosen item at index 15 give 13 > 10 and return true. The current list must be non-empty and
     * at least one child must be laid out.
     */
    private boolean exceedsScrollThreshold(List list, Long itemId) {
        int i = indexOfIdIn(list, ((ListItem) getList().get(0)).getId());
        int chosenItemPosition = indexOfIdIn(list, itemId);
        int diff = chosenItemPosition - i;
        return diff > (getHeight() / getChildAt(0).getHeight());
    }

    /**
     * Queries on a background thread, then on the main thread adjusts the diff settings against
     * the list still shown. That must happen before dispatchList, because dispatchList replaces
     * getList with the result and the comparison would then be against the new list itself.
     */
    private void loadListAsync(final AbstractAdapterListener loader, final String search, final int page, final BaseFilter filter, final Long final_result) {
        class LoadListTask extends AsyncTask<String, Void, List> {
            protected List doInBackground(String... params) {
                return loader.queryItems(search, page, filter);
            }

            protected void onPostExecute(List result) {
                super.onPostExecute(result);
                applyDiffSettings(getList(), result, final_result);
                dispatchList(result, final_result);
            }
        }

        new LoadListTask().execute();
    }

    /**
     * Pages hold 20 items, at most 10000 are kept, and there are no placeholders. The query is
     * stored on the loader first, and each PagedList the LiveData emits goes through submitList to
     * the PagedListAdapter. The context must be a LifecycleOwner so the observer is tied to its
     * lifecycle.
     */
    private void loadPagedList(PagedLoader loader, String search, int page, BaseFilter filter) {
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setMaxSize(10000)
                .setPageSize(20)
                .build();
        loader.setQuery(search, page, filter);

        pagedList = new LivePagedListBuilder(null, config).build();
        pagedList.observe((androidx.lifecycle.LifecycleOwner) getContext(), new androidx.lifecycle.Observer() {
            @Override
            public void onChanged(Object ts) {
                submitList((PagedList) ts);
            }
        });
    }

    /**
     * Acts only for a host list fragment that sits under a tab parent: it registers with the
     * host's view model a change event of group 2 carrying the record and its id.
     */
    private void recordSelection(BaseRecord record) {
        if (host instanceof AbstractListFragment && ((AbstractListFragment) host).hasTabParent()) {
            ChangeEvent event = new ChangeEvent();
            event.setId(record.getId());
            event.setItem(record);
            event.setGroup(2);
            ((AbstractListFragment) host).getViewModel3().registerListener(event);
        }
    }

    /**
     * Only linear layouts scroll. The view smooth-scrolls only when the item lies before the first
     * or after the last visible position; a -1 bound, meaning no visible item, turns off that
     * side's check.
     */
    final void scrollToId(long itemId) {
        if (layoutType == 1) {
            int position = indexOfId(itemId);
            int firstItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            int lastItemPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

            if ((position < firstItemPosition && firstItemPosition != -1)
                    || (position > lastItemPosition && lastItemPosition != -1)) {
                smoothScrollToPosition(position);
            }
        }
    }

    /**
     * Runs once. The first call applies the state saved in the bundle or, failing that, the state
     * the NavFragment host stored in onDetachedFromWindow under RECYCLER_STATE_ plus this view's
     * id. Later calls do nothing, so later submits don't reset the scroll position.
     */
    private void restoreLayoutState() {
        if (!layoutRestored) {
            if (savedLayoutState != null) {
                getLayoutManager().onRestoreInstanceState(savedLayoutState);
            } else {
                if (host instanceof NavFragment) {
                    Parcelable state = (Parcelable) ((NavFragment) host).getState("RECYCLER_STATE_" + getId());
                    getLayoutManager().onRestoreInstanceState(state);
                }
            }
            layoutRestored = true;
        }
    }

    /**
     * Drops any pending change the host's view model holds for the record, again only for a list
     * fragment with a tab parent.
     */
    private void deleteRecord(BaseRecord record) {
        if (host instanceof AbstractListFragment && ((AbstractListFragment) host).hasTabParent())
            ((AbstractListFragment) host).getViewModel3().removeChange(record);
    }

    /**
     * Keeps a contextual action bar in step with the selection, but only when an action menu
     * resource was given. The first selection starts one, with the callback stored before
     * starting; clearing the selection finishes it and forgets the callback. An exception while
     * starting, for example from a context that is not an AppCompatActivity, is printed and
     * ignored.
     */
    private void updateActionMode() {
        if (getActionMenuResource() != 0) {
            if (getSelectionTracker().hasSelection() && getActionMode() == null) {
                ActionModeCallback2 aux = new ActionModeCallback2(getActionMenuResource(), this, getSelectionTracker());
                setActionMode(aux);
                Context context = getContext();
                try {
                    ((androidx.appcompat.app.AppCompatActivity) context).startSupportActionMode(getActionMode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!getSelectionTracker().hasSelection() && getActionMode() != null) {
                getActionMode().getActionMode().finish();
                setActionMode(null);
            }
        }
    }

    private void attachItemTouchHelper() {
        // 3: drag up and down, no swipe
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(3, 0) {
            // Long press does not start a drag here; dragging has to be started through the helper
            // returned by getItemTouchHelper.
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public void onSwiped(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int direction) {

            }

            // Called on each step of a drag. It swaps the two items in the list and the adapter at
            // once and returns true, so ItemTouchHelper treats the move as done and calls onMoved.
            @Override
            public boolean onMove(androidx.recyclerview.widget.RecyclerView recyclerView,
                    androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder,
                    androidx.recyclerview.widget.RecyclerView.ViewHolder target) {
                final int fromPos = viewHolder.getAdapterPosition();
                final int toPos = target.getAdapterPosition();

                swapItems(fromPos, toPos);
                return true;
            }

            // The two view holders have traded positions, so each one's selection helper takes the
            // other's former position. Both must be SelectableListAdapter holders, which holds
            // because this helper is attached only alongside that adapter.
            @Override
            public void onMoved(final androidx.recyclerview.widget.RecyclerView recyclerView,
                    androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int fromPos,
                    androidx.recyclerview.widget.RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                ((SelectableListAdapter.ItemViewHolder) viewHolder).getSelectionHelper().setPosition(toPos);
                ((SelectableListAdapter.ItemViewHolder) target).getSelectionHelper().setPosition(fromPos);
            }
        });
        itemTouchHelper.attachToRecyclerView(this);
    }

    /**
     * Starts the sort action bar with the sort_actions menu, unless an action mode is already
     * running.
     */
    private void startActionMode() {
        if (getActionMode() == null) {
            setActionMode(new ActionModeCallback2(R.menu.sort_actions, this, getSelectionTracker()));
            ((androidx.appcompat.app.AppCompatActivity) getContext()).startSupportActionMode(getActionMode());
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The close button finishes the running mode; the click is still passed on to the host,
        // whose result is returned.
        if (item.getItemId() == R.id.closeAction) {
            if (getActionMode() != null) {
                getActionMode().getActionMode().finish();
            }
        }
        return ((ActionModeCallback) host).onActionItemClicked(mode, item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return ((ActionModeCallback) host).onCreateActionMode(mode, menu);
    }

    /**
     * Leaving sort mode sets selection back to the XML hasSelectionMode setting and rebinds every
     * row. The host is notified in every case, even when no mode was recorded.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (getActionMode() != null) {
            setActionMode(null);
            if (sortMode) {
                sortMode = false;
                selectionHelper.setSelectionEnabled(hasSelectionMode);
                getAdapter().notifyDataSetChanged();
            }
        }
        ((ActionModeCallback) host).onDestroyActionMode(mode);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return ((ActionModeCallback) host).onPrepareActionMode(mode, menu);
    }

    /**
     * Swaps two rows during a drag. Each record is unwrapped from a ListEntity, loses any pending
     * change, takes the sort order the host's view model derives from the other's position and, if
     * selectable, gets status 1. The host must be an AbstractListFragment and both records must be
     * CountableEntity. Example: dragging row 2 onto row 3 gives the first record
     * normalizeIndex(3), the second normalizeIndex(2), and then swaps them.
     */
    public void swapItems(int fromPos, int toPos) {
        BaseRecord item = (BaseRecord) ((ItemProvider) getAdapter()).getItem(fromPos);

        if (item instanceof ListEntity)
            item = ((ListEntity) item).getRecord();

        deleteRecord(item);
        int prioridade = ((AbstractListFragment) host).getViewModel3().normalizeIndex(toPos);
        ((CountableEntity) item).setSortOrder(prioridade);

        if (item instanceof SelectableEntity)
            ((SelectableEntity) item).setItemStatus(1);

        BaseRecord item2 = (BaseRecord) ((ItemProvider) getAdapter()).getItem(toPos);

        if (item2 instanceof ListEntity)
            item2 = ((ListEntity) item2).getRecord();

        deleteRecord(item2);

        int prioridade2 = ((AbstractListFragment) host).getViewModel3().normalizeIndex(fromPos);
        ((CountableEntity) item2).setSortOrder(prioridade2);

        if (item2 instanceof SelectableEntity)
            ((SelectableEntity) item2).setItemStatus(1);

        // The backing list is swapped first so its positions match what notifyItemMoved tells the
        // adapter.
        Collections.swap(getList(), fromPos, toPos);
        getAdapter().notifyItemMoved(fromPos, toPos);

        //Atualizar no banco
        if (persistSwaps)
            persistSwapAsync(item, item2);
    }

    /**
     * Off the main thread, records change events for both records and then writes their order
     * through baseDao, which must have been set by setBaseDao.
     */
    private void persistSwapAsync(final BaseRecord item, final BaseRecord item2) {
        class PersistSwapTask extends AsyncTask<String, Void, String> {
            protected String doInBackground(String... params) {
                recordSelection(item);
                recordSelection(item2);
                baseDao.updateOrder(item, item2);
                return "";
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }

        new PersistSwapTask().execute();
    }

    /**
     * setList runs first so getList reflects the new list. ListSubmitRunnable runs after the
     * adapter commits it, scrolling to chosenItemId if one was given and then notifying the data
     * source. The scroll state is restored only when the first list arrives.
     */
    private void submitToAdapter(List list, Long chosenItemId) {
        setList(list);

        ((androidx.recyclerview.widget.ListAdapter) getAdapter()).submitList(list, new ListSubmitRunnable(this, chosenItemId, list));
        restoreLayoutState();

    }

    /**
     * Paged lists get no chosen item and no commit callback; they only replace the list and
     * trigger the one-time layout restore.
     */
    private void submitPagedToAdapter(PagedList list) {
        setList(list);
        ((PagedListAdapter) getAdapter()).submitList(list);
        restoreLayoutState();
    }

    /**
     * Item binding and click events go straight to the host, so setUp must have set it.
     */
    @Override
    public void onBind(ViewDataBinding binding, Object item) {
        host.onBind(binding, item);
    }

    @Override
    public void onCreateBinding(ViewDataBinding binding) {
        host.onCreateBinding(binding);
    }

    @Override
    public void onItemClick(View itemView, int pos, long itemId) {
        host.onItemClick(itemView, pos, itemId);
    }

    @Override
    public void onItemLongClick(View itemView, int pos, long itemId) {
        host.onItemLongClick(itemView, pos, itemId);
    }

    public int getActionMenuResource() {
        return actionMenuResource;
    }

    public ActionModeCallback2 getActionMode() {
        return actionMode;
    }

    public DataSource getBaseDao() {
        return baseDao;
    }

    @Override
    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    public List getList() {
        return list;
    }

    public SelectionTracker getSelectionTracker() {
        return selectionTracker;
    }

    /**
     * Must be called before any loading. An AbstractAdapterListener source gets a
     * SelectableListAdapter, a grid one sized by calculateColumnWidth, and anything else gets a
     * SimpleListAdapter. Selection keys are Longs held under my_selection and filtered through
     * selectionHelper, which starts from the XML hasSelectionMode. The enableItemLongClick
     * argument goes to the adapter, while setDragEnabled reads the field set by
     * setEnableItemLongClick.
     */
    public void setUp(AdapterListener dataSource, ItemEventListener host, Bundle savedInstanceState, boolean enableItemLongClick, int actionMenuResource) {
        this.dataSource = dataSource;
        this.host = host;
        this.actionMenuResource = actionMenuResource;
        if (dataSource instanceof AbstractAdapterListener) {
            if (layoutType == 1) {
                setAdapter(new SelectableListAdapter(this, new ItemDiffCallback(), enableItemLongClick));
            } else {
                setAdapter(new SelectableListAdapter(this, new ItemDiffCallback(), enableItemLongClick, calculateColumnWidth()));
            }
        } else {
            setAdapter(new SimpleListAdapter(this, new ItemDiffCallback(), enableItemLongClick));
        }

        selectionHelper = new SelectionHelper();

        setSelectionTracker(new SelectionTracker.Builder(
                "my_selection",
                this,
                new AdapterKeyProvider(getAdapter()),
                new ItemDetailsProvider(this),
                StorageStrategy.createLongStorage()
        ).withSelectionPredicate(selectionHelper).build());

        selectionHelper.setSelectionEnabled(hasSelectionMode);

        getSelectionTracker().onRestoreInstanceState(savedInstanceState);

        // Each selection change may start or end the action bar, then invalidates it so
        // onPrepareActionMode can refresh the menu.
        getSelectionTracker().addObserver(new SelectionTracker.SelectionObserver() {
            @Override
            public void onSelectionChanged() {
                super.onSelectionChanged();
                updateActionMode();
                if (getActionMode() != null)
                    getActionMode().getActionMode().invalidate();
            }
        });

        if (getAdapter() instanceof SelectableListAdapter) {
            ((SelectableListAdapter) getAdapter()).setDragEnabled(isEnableItemLongClick());
        }

        // Sort mode starts its own action bar, so the selection bar is only considered when not
        // sorting; the saved layout state waits for the first submitted list.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("BUNDLE_RECYCLER_SORT_MODE"))
                enterSortMode();
            else
                updateActionMode();
            savedLayoutState = savedInstanceState.getParcelable("BUNDLE_RECYCLER_LAYOUT");
        }

        // Only the selectable adapter gets drag support, with this view as its touch callback.
        if (dataSource instanceof AbstractAdapterListener) {
            ((SelectableListAdapter) getAdapter()).setSelection(getSelectionTracker());
            attachItemTouchHelper();
            ((SelectableListAdapter) getAdapter()).setTouchCallback(this);
        } else {
            ((SimpleListAdapter) getAdapter()).setSelection(getSelectionTracker());
        }
    }

    /**
     * Turns content comparison off when the chosen item would be more than a screenful away, so
     * every matched row rebinds. With an empty current list, an empty result or no chosen id,
     * comparison stays on.
     */
    public void applyDiffSettings(List currentList, List result, Long chosenItemId) {
        if (currentList != null && currentList.size() > 0 && result.size() > 0 && chosenItemId != null) {
            setCompareItemsOnDiff(!exceedsScrollThreshold(result, chosenItemId));
        } else {
            setCompareItemsOnDiff(true);
        }
    }

    /**
     * Selection is disabled and every row is rebound so rows redraw with isSortMode now true;
     * onDestroyActionMode reverses both.
     */
    public void enterSortMode() {
        selectionHelper.setSelectionEnabled(false);
        sortMode = true;
        getAdapter().notifyDataSetChanged();
        startActionMode();
    }

    public boolean isCompareItemsOnDiff() {
        return compareItemsOnDiff;
    }

    public boolean isEnableItemLongClick() {
        return enableItemLongClick;
    }

    @Override
    public boolean isSortMode() {
        return sortMode;
    }

    public int indexOfId(long id) {
        return indexOfIdIn(getList(), id);
    }

    /**
     * Linear search by id that returns -1 when the id is absent. Each item must be a ListItem with
     * a non-null id.
     */
    public int indexOfIdIn(List list, long id) {
        for (int i = 0; i < list.size(); i++)
            if (((ListItem) list.get(i)).getId().longValue() == id)
                return i;
        return -1;
    }

    /**
     * Returns the first item whose id matches, cast to BaseRecord, or null when none does.
     */
    public Object findItemById(long id) {
        for (Object item : getList()) {
            if (((ListItem) item).getId().longValue() == id)
                return (BaseRecord) item;
        }
        return null;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * A PagedList goes to the paged adapter and itemId is ignored; any other list goes through
     * submitToAdapter.
     */
    public void dispatchList(List list, Long itemId) {
        if (list instanceof PagedList) {
            submitPagedToAdapter((PagedList) list);
        } else {
            submitToAdapter(list, itemId);
        }
    }

    /**
     * Stores the layout state in the NavFragment host so restoreLayoutState can bring it back when
     * this view is recreated without a bundle.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (host instanceof NavFragment)
            ((NavFragment) host).putState("RECYCLER_STATE_" + getId(), getLayoutManager().onSaveInstanceState());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A grid has three columns, which matches the third-of-width cells from
        // calculateColumnWidth.
        setLayoutManager(layoutType == 1 ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), 3));
        if (layoutType == 1 && showDivider) {
            ListDividerDecoration decoration = new ListDividerDecoration(getContext(), 1);
            decoration.setDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.list_divider));
            decoration.setShowLastDivider(dividerOnLast);
            addItemDecoration(decoration);
        }
    }

    /**
     * Writes selection, layout and sort-mode state under the keys setUp reads back.
     */
    public void saveState(Bundle outState) {
        getSelectionTracker().onSaveInstanceState(outState);
        outState.putParcelable("BUNDLE_RECYCLER_LAYOUT", getLayoutManager().onSaveInstanceState());
        outState.putBoolean("BUNDLE_RECYCLER_SORT_MODE", sortMode);
    }

    /**
     * A fresh search: page 1, no filter and no item to scroll to.
     */
    public void search(String text) {
        searchAndLoad(text, 1, null, null);
    }

    /**
     * An AbstractAdapterListener source loads through AsyncTask, and any other source must be a
     * PagedLoader. When lastCreatedItemId is set, the view scrolls to it after the list commits.
     */
    public void searchAndLoad(String text, int page, BaseFilter filter, Long lastCreatedItemId) {
        if (dataSource instanceof AbstractAdapterListener)
            loadListAsync(((AbstractAdapterListener) dataSource), text, page, filter, lastCreatedItemId);
        else {
            loadPagedList(((PagedLoader) dataSource), text, page, filter);
        }

    }

    public void setActionMenuResource(int actionMenuResource) {
        this.actionMenuResource = actionMenuResource;
    }

    public void setActionMode(ActionModeCallback2 actionMode) {
        this.actionMode = actionMode;
    }

    /**
     * Routed to whichever adapter setUp chose, decided by the same data source type test.
     */
    public void setAdapterViewType(ViewTypeProvider viewTypeProvider) {
        if (dataSource instanceof AbstractAdapterListener)
            ((SelectableListAdapter) getAdapter()).setViewTypeProvider(viewTypeProvider);
        else
            ((SimpleListAdapter) getAdapter()).setViewTypeProvider(viewTypeProvider);
    }

    public void setBaseDao(DataSource baseDao) {
        this.baseDao = baseDao;
    }

    public void setCompareItemsOnDiff(boolean compareItemsOnDiff) {
        this.compareItemsOnDiff = compareItemsOnDiff;
    }

    public void setEnableItemLongClick(boolean enableItemLongClick) {
        this.enableItemLongClick = enableItemLongClick;
    }

    public void setHasSelectionMode(boolean hasSelectionMode) {
        this.hasSelectionMode = hasSelectionMode;
    }

    public void setItemViewType(int viewType) {
        if (dataSource instanceof AbstractAdapterListener)
            ((SelectableListAdapter) getAdapter()).setViewType(viewType);
        else
            ((SimpleListAdapter) getAdapter()).setViewType(viewType);
    }

    public void setSelectionTracker(SelectionTracker selectionTracker) {
        this.selectionTracker = selectionTracker;
    }

    public void submitList(List list) {
        dispatchList(list, null);
    }

    /**
     * Diff rules for both adapters. Items match by DiffAwareItem.isSameItem or by equal ids.
     * Contents compare by hasSameContent or, for plain ListItems, again by id, so a plain item
     * with an unchanged id counts as unchanged. With compareItemsOnDiff off, every matched item
     * counts as changed.
     */
    public class ItemDiffCallback extends DiffUtil.ItemCallback {
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            if (isCompareItemsOnDiff()) {
                if (oldItem instanceof DiffAwareItem) {
                    return ((DiffAwareItem) oldItem).hasSameContent(newItem);
                } else {
                    return ((ListItem) oldItem).getId().equals(((ListItem) newItem).getId());
                }
            } else {
                return false;
            }
        }

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            if (oldItem instanceof DiffAwareItem) {
                return ((DiffAwareItem) oldItem).isSameItem(newItem);
            } else {
                return ((ListItem) oldItem).getId().equals(((ListItem) newItem).getId());
            }
        }
    }
}
