/*
 * Base fragment for a searchable, selectable list screen backed by an ItemListViewModel, which is
 * built by reflection from getViewModelClass() with a PagingState seeded from the fragment
 * arguments. onCreate reads the arguments, or takes extras from a parent RegisterListFragment.
 * onViewCreated wires the custom RecyclerView; lists without a tab parent start observing the view
 * model at once, and others start when onEvent delivers a record. Search text, list/sorted mode
 * switches, refresh broadcasts and dialog results all end by re-running searchItems with the
 * current query. Taps navigate to detail or form destinations with a bundle of parent, requester
 * and detail names, and confirmed selections are written back through updateItemsAsync or
 * saveItemsAsync depending on whether the list belongs to a parent record.
 */
package br.com.brarilia.framework.register_and_list;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import adapter.AbstractAdapterListener;
import adapter.AdapterListener;
import adapter.FilterCallback;
import adapter.FilterHost;
import adapter.ListItem;
import adapter.ViewTypeProvider;

import br.com.brarilia.framework.custom_views.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.ActivityResultListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.collect.Lists;

import base.BaseRecord;
import model.ListEntity;
import model.WrappedEntity;

import pager.PageChangeListener;

import br.com.brarilia.shoppinglist.R;

import utils.ListUtils;
import app.device.ViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * T is not used by any member below; subclasses supply the row view type, the requester name used
 * to match events, and the fallback navigation destination.
 */
public abstract class AbstractListFragment<T> extends BaseFragment implements ItemEventListener, ActionModeCallback, ActivityResultListener,
		RegisterListCallback, FilterHost, ListLoadListener, PageChangeListener, LifecycleObserver {

	private RecyclerView recyclerView;
	private AdapterListener adapterListener;

	private View emptyView;
	private FloatingActionButton fab;
	/**
	 * Taken from the RETURN_NEW_ID_TO_VIEW argument; a positive value is forwarded by openForm and
	 * is required before setParentResult reports a picked id.
	 */
	private int returnedId;
	/**
	 * Taken from SELECTED_ITEM_ID and passed to the PagingState as its last key.
	 */
	private Long selectedItemId;

	private MenuItem addMenuItem;
	private boolean addAllItemsOption;
	private BroadcastReceiver refreshReceiver;
	private int tabPosition;
	private String message;
	/**
	 * Taken from the buttonAction argument; when non-zero it overrides every destination chosen in
	 * resolveDetailId.
	 */
	private int buttonAction;

	/**
	 * Request code given to the delete confirmation dialog and matched in onActivityResult3.
	 */
	private final int deleteRequestCode = 9991;
	/**
	 * Matched in onActivityResult3, where a RESULT_OK re-runs the current query.
	 */
	private final int refreshRequestCode = 9992;
	/**
	 * Matched in onActivityResult3, where a RESULT_OK selects the id returned in the ID extra.
	 */
	private final int addRequestCode = 9993;
	private boolean selectionMode;

	/**
	 * When false, collapsing the search view also hides the search menu item.
	 */
	private boolean keepSearchItemVisible = true;
	private MenuItem searchMenuItem;
	private SearchView searchView;
	private boolean actionModeActive;
	/**
	 * Current search text; saved under QUERY in onSaveInstanceState and reapplied every time the
	 * list is refreshed.
	 */
	private String query = "";

	private boolean addEnabled = false;
	private boolean selectionActive = false;
	private boolean itemLongClickEnabled;

	/**
	 * Id handed to the RecyclerView with every list emission; it is cleared after an emission
	 * unless a reload is still pending.
	 */
	private Long pendingSelectedId = null;
	/**
	 * While true, refresh broadcasts are ignored.
	 */
	private boolean loadersResetRequested;

	private boolean searchEnabled = true;
	private boolean reorderEnabled = true;
	private Long parentId;
	private boolean fabEnabled = true;

	/**
	 * Gates every show or hide performed by updateFabVisibility.
	 */
	private boolean fabAutoShow = true;
	private String partialRollbackDetailName = "";
	/**
	 * Set in onViewCreated when a selected item already exists; observeDataWith then re-runs the
	 * filter once after the first load and clears it.
	 */
	private boolean reloadPending;

	/**
	 * Value of the REQUESTER argument; when non-empty, canFinish posts a default event if the view
	 * model reports changes.
	 */
	private String requester;

	/**
	 * A non-empty value marks the list as owned by a detail record: selections go through
	 * observeSave, the view model gets an item manager, and navigation adds SYNC_ITEM false.
	 */
	private String mainDetailName = "";

	private boolean loadMoreEnabled = true;

	/**
	 * A new receiver is created on each onResume and unregistered in onPause, so registration
	 * follows the resume/pause cycle. It listens on LocalBroadcastManager for ACTION_SEND intents,
	 * and only those carrying the RESETAR_LOADERS extra trigger refreshData, and none while
	 * loadersResetRequested is set.
	 */
	private void registerRefreshReceiver() {
		this.refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra("RESETAR_LOADERS") && !isLoadersResetRequested()) {
					refreshData();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SEND);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, intentFilter);
	}

	/**
	 * Called from the activity lifecycle observer, onResume and onPageScrolled; each call replaces
	 * the FAB click listener, so the button always opens a new-item form for the fragment that
	 * called last.
	 */
	private void setupFab() {
		if (fab != null) {
			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (canHandleFabClick()) {
						openNewItem();
					}
				}
			});
		}
		// The FAB is shown only when it is enabled and no action mode is running, and
		// updateFabVisibility may still ignore the request.
		updateFabVisibility(isFabEnabled() && !isActionModeActive());
	}

	/**
	 * Climbs the parent chain and returns the nearest TabbedListFragment ancestor, or null when
	 * the root is reached without one.
	 */
	private TabbedListFragment findParentListFragment(Fragment fragment) {
		Fragment parent = fragment.getParentFragment();
		if (parent != null) {
			if (parent instanceof TabbedListFragment) {
				return (TabbedListFragment) parent;
			}
			return findParentListFragment(parent);
		}
		return null;
	}

	/**
	 * Requires the inflated menu to contain action_search_menu with a SearchView action view;
	 * action_add_item may be missing, since setAddMenuItemVisible checks for null.
	 */
	private void setupSearchMenu(Menu menu) {

		searchMenuItem = menu.findItem(R.id.action_search_menu);
		addMenuItem = menu.findItem(R.id.action_add_item);

		searchView = (SearchView) searchMenuItem.getActionView();

		// Assumes current activity is the searchable activity
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		searchView.setIconifiedByDefault(true);

		// A query restored from saved state or kept from an earlier menu build reopens the search
		// view with the text filled in, without submitting it.
		if (!query.equalsIgnoreCase("")) {
			searchMenuItem.expandActionView();
			searchView.setQuery(query, false);
		}

		searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// While search is open, the FAB and the add item are hidden so the only actions
				// are search-related.
				updateFabVisibility(false);
				setAddMenuItemVisible(false);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				if (!keepSearchItemVisible) {
					item.setVisible(false);
				}
				// Collapsing clears the query and re-runs the filter with an empty string, which
				// restores the full list; invalidateOptionsMenu then makes onPrepareOptionsMenu
				// recompute the item visibility.
				query = "";
				String filterQuery = query;
				AbstractListFragment.this.resetFilter();
				applyFilterQuery(filterQuery, null);
				updateFabVisibility(isFabEnabled());
				setAddMenuItemVisible(true);
				getActivity().invalidateOptionsMenu();
				return true;
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				// Filtering runs on every keystroke, so the list tracks the text as it is typed.
				query = newText;
				String filterQuery = query;
				AbstractListFragment.this.resetFilter();
				applyFilterQuery(filterQuery, null);
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String submittedQuery) {
				// Submitting only drops focus, because each text change has already applied the
				// filter.
				searchView.clearFocus();
				return true;
			}
		});

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

	}

	/**
	 * Returns false only when the parent is a BaseTabFragment whose enclosing TabbedListFragment
	 * shows another page, for example tab position 1 while page 0 is on screen. This keeps hidden
	 * tabs from building or preparing the shared options menu. It casts the BaseTabFragment's
	 * parent to TabbedListFragment without checking.
	 */
	private boolean isCurrentTab() {
		if (getParentFragment() != null && getParentFragment() instanceof BaseTabFragment) {
			BaseTabFragment tabHost = ((BaseTabFragment) getParentFragment());
			if (((TabbedListFragment) tabHost.getParentFragment()).getCurrentPage() != tabHost.getTabPosition()) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * True when the base fragment already holds a selected item before the view is set up.
	 */
	private boolean hasInitialItem() {
		return getSelectedItem() != null;
	}

	private void observeData() {
		observeDataWith(null);
	}

	/**
	 * Gets the view model scoped to this fragment, then observes the items and loaded LiveData on
	 * the view lifecycle, so both observers stop when the view is destroyed. The current item is
	 * then chosen: the given record, or, for picker lists, the record selected in the
	 * RegisterListFragment found under the nav host. After onViewReady, the first load is
	 * requested, the filter is re-run once if a reload is pending, and the data source is handed
	 * to the RecyclerView.
	 */
	private void observeDataWith(BaseRecord item) {

		BaseFragment.ViewModelFactory factory = new ViewModelFactory();
		setViewModel(new ViewModelProvider(this, factory).get(getViewModelClass()));

		getViewModel3().getItemsLiveData().observe(getViewLifecycleOwner(), new Observer<List>() {
			@Override
			public void onChanged(List newList) {

				onBeforeLoad();

				// Diff settings are computed against the list currently shown before the new list
				// is dispatched, so the RecyclerView compares old and new rows; both calls carry
				// the pending selection id.
				recyclerView.applyDiffSettings(recyclerView.getList(), newList, pendingSelectedId);
				recyclerView.dispatchList(newList, pendingSelectedId);

				if (!reloadPending) {
					pendingSelectedId = null;
				}
			}
		});

		getViewModel3().getLoadedLiveData().observe(getViewLifecycleOwner(), new Observer<Object>() {
			@Override
			public void onChanged(Object observed) {
				// Every loaded signal rebuilds the options menu so mode and visibility items
				// reflect the loaded state.
				getActivity().invalidateOptionsMenu();
			}
		});

		onEventReceived(getViewModel3());

		// An explicit record wins; with none, a picker list takes the selection from the visible
		// RegisterListFragment, if one exists.
		if (item != null) {
			// new object selection
			setSelectedItem(getViewModel3(), item);
		} else if (shouldConsumeBack() && findTabChild() != null) {
			setSelectedItem(getViewModel3(), findTabChild().getSelectedRecord());
		}

		onViewReady();

		getViewModel3().loadItemsOnce();

		if (reloadPending) {
			String filterQuery = query;
			resetFilter();
			applyFilterQuery(filterQuery, null);
			reloadPending = false;
		}

		recyclerView.setBaseDao(getViewModel3().getDataSource());

	}

	/**
	 * Checks each selected id against the latest item snapshot using isSelectionAllowed. It
	 * returns true for an empty selection or when no snapshot has arrived yet, and
	 * onPrepareActionMode uses it to show or hide the delete action.
	 */
	private boolean allSelectedAllowed() {
		for (Long selectedId : (Iterable<Long>) recyclerView.getSelectionTracker().getSelection()) {
			selectedId.longValue();
			List snapshot = (List) getViewModel3().getItemsLiveData().getValue();
			if (snapshot != null && !isSelectionAllowed(ListUtils.findById(snapshot, selectedId))) {
				return false;
			}
		}
		return true;
	}

	private boolean isSearchEnabled() {
		return searchEnabled;
	}

	/**
	 * Sends the records to saveItemsAsync and reacts to the list it returns. For a non-empty
	 * result, a single record fires onItemAction with action 3. With an AbstractAdapterListener,
	 * the state model is cleared when it refers to a returned record, and the filter is re-run.
	 * Example: the result is [record 42] and the state holds an ItemRef with id 42, so
	 * onItemAction(42, 3) runs, the state becomes null and the list reloads. onItemsChanged always
	 * runs last.
	 */
	private void observeDelete(List<BaseRecord> items) {
		getViewModel3().saveItemsAsync(items).observe(getViewLifecycleOwner(), new Observer<List>() {
			@Override
			public void onChanged(List observed) {
				if (observed.size() > 0) {
					if (observed.size() == 1) {
						onItemAction(((BaseRecord) observed.get(0)).getId(), 3);
					}
					if (adapterListener instanceof AbstractAdapterListener) {
						if (getStateModel().getValue() != null) {
							if (ListUtils.findById(observed, ((ItemRef) getStateModel().getValue()).getId()) != null) {
								getStateModel().setValue(null);
							}
						}
						if (adapterListener instanceof AbstractAdapterListener) {
							String filterQuery = query;
							resetFilter();
							applyFilterQuery(filterQuery, null);
						}
					}
				}
				onItemsChanged(observed);
			}
		});
	}

	/**
	 * Sends the records to updateItemsAsync. With an AbstractAdapterListener, a single returned
	 * record fires onItemAction with action 3 and the filter is re-run; this path does not check
	 * for an empty result or touch the state model. onItemsChanged always runs last.
	 */
	private void observeSave(List<BaseRecord> items) {
		getViewModel3().updateItemsAsync(items).observe(getViewLifecycleOwner(), new Observer<List>() {
			@Override
			public void onChanged(List observed) {
				if (adapterListener instanceof AbstractAdapterListener) {
					if (observed.size() == 1) {
						onItemAction(((BaseRecord) observed.get(0)).getId(), 3);
					}
					String filterQuery = query;
					resetFilter();
					applyFilterQuery(filterQuery, null);
				}
				onItemsChanged(observed);
			}
		});
	}

	/**
	 * The list is judged by its first element only; a null or empty list counts as not grouped.
	 */
	private boolean isGroupedList(List<?> list) {
		return list != null && list.size() > 0 && list.get(0) instanceof WrappedEntity;
	}

	private ViewTypeProvider createViewTypeProvider() {
		return new ViewTypeProvider() {
			@Override
			public int getItemViewType(int position) {
				return AbstractListFragment.this.getViewTypeAt(position);
			}
		};
	}

	/**
	 * Consumes the pending ChangeEvent from the base fragment, acting only when its label is null,
	 * empty, or equals getRequesterName() ignoring case. Group 1 with kind 1 stores the id as
	 * pendingSelectedId and then falls through into the group 2 handling; group 4 refreshes; group
	 * 3 selects the item. Example: group 1, kind 1, id 7 sets pendingSelectedId to 7 and calls
	 * onItemAction(7, 1). Afterwards the view model is marked changed, the group is stored as its
	 * page number, and setCurrentItem2 receives null.
	 */
	private void handleNavigationAction() {
		final ChangeEvent selectedItem = getSelectedItem();
		if (selectedItem != null && (selectedItem.getLabel() == null || (selectedItem.getLabel() != null && selectedItem.getLabel().equalsIgnoreCase("")) || (selectedItem.getLabel() != null && selectedItem.getLabel().equalsIgnoreCase(getRequesterName())))) {
			switch (selectedItem.getGroup()) {
			case 1:
				if (selectedItem.getKind() == 1) {
					pendingSelectedId = selectedItem.getId();
				}
			// Shared by groups 1 and 2: lists owned by a parent register the event with the view
			// model before onItemAction sees the id and group.
			case 2:
				if (shouldConsumeBack()) {
					getViewModel3().getSelectionHelper();
				}
				if (hasTabParent() || !getMainDetailName().equalsIgnoreCase("")) {
					getViewModel3().registerListener(selectedItem);
				}
				onItemAction(selectedItem.getId(), selectedItem.getGroup());
				break;
			case 4:
				refreshData();
				break;
			case 3:
				// In grouped lists the event id is a record id, so it is mapped to the wrapper row
				// whose unwrapped record has that id, and the wrapper's id is selected.
				if (isGroupedList(recyclerView.getList())) {
					BaseRecord selectedItem2 = findItemByKey(selectedItem.getId());
					selectSingleItem(selectedItem2.getId());
				} else {
					selectSingleItem(selectedItem.getId());
				}
				break;
			}
			getViewModel3().setChanged(true);
			getViewModel3().setPageNumber(selectedItem.getGroup());
			setCurrentItem2(null);
			if (shouldConsumeBack()) {
				getViewModel3().getSelectionHelper();
			}
		}
	}

	/**
	 * Looks up each id through the view model and returns one entry per id, in input order.
	 */
	private List<BaseRecord> toEntities(List<Long> ids) {
		List<BaseRecord> result = new ArrayList<>();
		for (Long selectionItem : ids) {
			result.add((BaseRecord) getViewModel3().findItemById(selectionItem.longValue()));
		}
		return result;
	}

	private BaseFilter resetFilter() {
		ItemListViewModel itemListViewModel = (ItemListViewModel) getViewModel();
		if (itemListViewModel != null) {
			itemListViewModel.getFilter();
		}
		return null;
	}

	/**
	 * Looks the row up in the shown list and returns the wrapped record when the row is a
	 * WrappedEntity.
	 */
	private BaseRecord resolveItem(long id) {
		BaseRecord item = (BaseRecord) findItemById(id);
		if (item instanceof WrappedEntity) {
			item = ((WrappedEntity) item).unwrap();
		}
		return item;
	}

	/**
	 * Maps a row id to the id of the record behind it, unwrapping ListEntity rows; the id must be
	 * in the shown list, since the result is dereferenced.
	 */
	private long resolveEntityId(long id) {
		BaseRecord item = (BaseRecord) recyclerView.findItemById(id);
		if (item instanceof ListEntity) {
			item = ((ListEntity) item).getRecord();
		}
		return item.getId();
	}

	/**
	 * Registered in onViewCreated. An observer added after the activity is created still receives
	 * ON_CREATE, so this runs once per registration, and removing itself first stops repeat calls.
	 * The FAB lives in the activity layout; only top-level lists that are not pickers attach it.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	private void onActivityCreateEvent() {
		this.requireActivity().getLifecycle().removeObserver(this);

		fab = getActivity().findViewById(R.id.fab);
		if (!shouldConsumeBack() && !isInsideListHierarchy()) {
			setupFab();
		}
	}

	/**
	 * Scans every row, treating each as a WrappedEntity, and returns the last wrapper whose
	 * unwrapped record id equals the given id, or null.
	 */
	private BaseRecord findItemByKey(final long id) {
		BaseRecord foundItem = null;
		for (Object wrapper : recyclerView.getList()) {
			BaseRecord unwrapped = ((WrappedEntity) wrapper).unwrap();
			if (unwrapped != null && unwrapped.getId().equals(id)) {
				foundItem = (BaseRecord) wrapper;
			}
		}
		return foundItem;
	}

	private void setAddMenuItemVisible(boolean visible) {
		if (addMenuItem != null) {
			addMenuItem.setVisible(visible);
		}
	}

	/**
	 * Does nothing when auto-show is off, the activity has no FAB, or the list is a picker.
	 */
	private void updateFabVisibility(boolean visible) {
		if (fabAutoShow && fab != null && !shouldConsumeBack()) {
			if (visible) {
				fab.show();
			} else {
				fab.hide();
			}
		}
	}

	/**
	 * The default listener only keeps the empty view in step with list updates. observeDelete and
	 * observeSave re-run the filter only when the listener is an AbstractAdapterListener, so an
	 * override of another type changes that behaviour.
	 */
	protected AdapterListener createAdapterListener() {
		return new AbstractAdapterListener() {
			@Override
			public void onListUpdated(List items) {

				updateEmptyView(items);
			}

			@Override
			public List queryItems(String query, int mode, BaseFilter filter) {
				return null;
			}
		};
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	protected Fragment getListParentFragment() {
		return findOuterParent(this);
	}

	public void setAddEnabled(boolean addEnabled) {
		this.addEnabled = addEnabled;
	}

	/**
	 * Climbs until a TabbedListFragment or RegisterListFragment parent is found, returning it, or
	 * null at the root.
	 */
	protected Fragment findOuterParent(Fragment fragment) {
		Fragment parent = fragment.getParentFragment();
		if (parent != null && !(parent instanceof TabbedListFragment) && !(parent instanceof RegisterListFragment)) {
			return findOuterParent(parent);
		}
		return parent;
	}

	public void setActionModeActive(boolean actionModeActive) {
		this.actionModeActive = actionModeActive;
	}

	public Long getSelectedItemId() {
		return selectedItemId;
	}

	/**
	 * Stores the value as the view model's item count and refreshes it; the tabPosition field is
	 * left unchanged. Callers pass 1 for list mode and 2 for sorted mode.
	 */
	public void setTabPosition(int tabPosition) {
		getViewModel3().setItemCount(tabPosition);
		getViewModel3().refreshData();
	}

	@Override
	public void onCreateBinding(ViewDataBinding binding) {
	}

	/**
	 * Reads back the value stored by setTabPosition; 1 means list mode and 2 means sorted mode in
	 * the menu handling.
	 */
	public int getCurrentTabMode() {
		return getViewModel3().getItemCount();
	}

	protected TabbedListFragment getListFragment() {
		return findParentListFragment(this);
	}

	/**
	 * A BaseTabFragment parent's position takes precedence over the TAB_POSITION argument.
	 */
	public int getTabIndex2() {
		if (getParentFragment() != null && getParentFragment() instanceof BaseTabFragment) {
			return ((BaseTabFragment) getParentFragment()).getTabPosition();
		} else {
			return tabPosition;
		}
	}

	protected boolean canHandleFabClick() {
		return true;
	}

	/**
	 * A direct child of another AbstractListFragment takes the parent's argument Bundle, replacing
	 * its own.
	 */
	protected void inheritArguments(Bundle savedInstanceState) {
		// Inherit arguments from parent in first level childs
		if (getParentFragment() != null && getParentFragment() instanceof AbstractListFragment) {
			setArguments(getParentFragment().getArguments());
		}
	}

	public boolean isAddAllItemsOption() {
		return addAllItemsOption;
	}

	protected void onBeforeLoad() {
	}

	public boolean isItemLongClickEnabled() {
		return itemLongClickEnabled;
	}

	protected void setSelectedItem(ItemListViewModel itemListViewModel, BaseRecord item) {
		itemListViewModel.setCurrentItem(item);
	}

	/**
	 * True when any ancestor, not only the direct parent, is a TabbedListFragment.
	 */
	protected boolean isNestedInList(Fragment fragment) {
		Fragment parent = fragment.getParentFragment();
		if (parent != null) {
			if (parent instanceof TabbedListFragment) {
				return true;
			}
			return isNestedInList(parent);
		}
		return false;
	}

	protected boolean isSelectionAllowed(Object item) {
		return true;
	}

	public boolean isFabEnabled() {
		return fabEnabled;
	}

	public boolean isSelectionActive() {
		return selectionActive;
	}

	/**
	 * Requires the search menu to have been set up by onCreateOptionsMenu.
	 */
	public void collapseSearch() {
		searchMenuItem.collapseActionView();
	}

	public boolean isReorderEnabled() {
		return reorderEnabled;
	}

	protected void selectSingleItem(Long selectionItem) {
		List<Long> selectionItems = new ArrayList<>();
		selectionItems.add(selectionItem);
		dispatchSelection(selectionItems);
	}

	/**
	 * Lists owned by a parent (a tab parent or a main detail name) send the records through
	 * observeSave; other lists use observeDelete.
	 */
	protected void dispatchSelection(List<Long> selectionItems) {
		if (hasTabParent() || !getMainDetailName().equalsIgnoreCase("")) {
			observeSave(toEntities(selectionItems));
		} else {
			observeDelete(toEntities(selectionItems));
		}
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	public boolean isLoadersResetRequested() {
		return loadersResetRequested;
	}

	protected void openDetail(long itemId) {
		navigateToDetail(itemId, true);
	}

	public boolean isActionModeActive() {
		return actionModeActive;
	}

	/**
	 * The destination comes from resolveDetailId with action 2, and a result of 0 means nothing
	 * happens. With resolveEntity the bundle carries the underlying record id instead of the row
	 * id. Lists owned by a parent persist the chosen record first through selectItem and mark the
	 * navigation with SYNC_ITEM false. The bundle also carries the parent id, requester, detail
	 * names and this fragment's id, and putExtras can add more before navigating.
	 */
	protected void navigateToDetail(long itemId, boolean resolveEntity) {
		Bundle bundle = new Bundle();
		int idMenu = resolveDetailId(itemId, 2);
		if (idMenu != 0) {
			if (resolveEntity) {
				bundle.putLong("ID", resolveEntityId(itemId));
			} else {
				bundle.putLong("ID", itemId);
			}
			if (hasTabParent() || !getMainDetailName().equalsIgnoreCase("")) {
				selectItem(itemId);
				bundle.putBoolean("SYNC_ITEM", false);
			}
			bundle.putLong("PARENT_ID", getParentId());
			bundle.putBoolean("RETURN_ITEM_EDITION_INFO", true);
			bundle.putInt("TARGET_FRAGMENT_ID", this.getId());
			bundle.putString("REQUESTER", getRequesterName());
			bundle.putString("MAIN_DETAIL_NAME", getMainDetailName());
			bundle.putString("PARTIAL_ROLLBACK_DETAIL_NAME", getPartialRollbackDetailName());
			resolveItem(itemId);
			bundle.putBoolean("HAS_CONCURRENCY_CONTROL", false);
			putExtras(bundle, 2, itemId);
			NavHostFragment.findNavController(this).navigate(idMenu, bundle);
		}
	}

	/**
	 * A list opened by a requester that has pending changes queues a group 4 event before
	 * finishing; handleNavigationAction treats that group as a refresh.
	 */
	@Override
	protected boolean canFinish(boolean commit) {
		if (requester != null && !requester.equalsIgnoreCase("") && getViewModel3().getChanged()) {
			requestDefaultFilter();
		}
		return super.canFinish(commit);
	}

	protected int getListLayoutId() {
		return R.menu.nfe_list_item_row_layout;
	}

	/**
	 * False until the search menu exists.
	 */
	public boolean isSearchExpanded() {
		if (searchMenuItem != null) {
			return searchMenuItem.isActionViewExpanded();
		} else {
			return false;
		}
	}

	protected boolean isInsideListHierarchy() {
		return isNestedInList(this);
	}

	/**
	 * Ending the action mode brings back the FAB if it is enabled; starting one in
	 * onCreateActionMode hides it.
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		setActionModeActive(false);
		updateFabVisibility(isFabEnabled());
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Only the direct parent is checked; deeper ancestors do not count.
	 */
	public boolean hasTabParent() {
		return getParentFragment() != null && (getParentFragment() instanceof RegisterListFragment || getParentFragment() instanceof BaseTabFragment);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		setActionModeActive(true);
		updateFabVisibility(false);
		return true;
	}

	protected FilterCallback createFilterCallback() {
		getViewModel3().getFilter();
		return null;
	}

	/**
	 * Stores the query first so later refreshes reuse it, then filters.
	 */
	public void applyQuery(String query) {
		this.query = query;
		resetFilter();
		applyFilterQuery(query, null);
	}

	/**
	 * The delete action shows only while every selected item passes isSelectionAllowed.
	 */
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		MenuItem itemMenu = menu.findItem(R.id.menu_item_delete);
		if (itemMenu != null) {
			itemMenu.setVisible(allSelectedAllowed());
		}
		return false;
	}

	public boolean isAddEnabled() {
		return addEnabled;
	}

	/**
	 * Does nothing until a view model exists.
	 */
	protected void applyFilterQuery(String query, BaseFilter filter) {
		ItemListViewModel itemListViewModel = (ItemListViewModel) getViewModel();
		if (itemListViewModel != null) {
			itemListViewModel.searchItems(query, filter);
		}
	}

	/**
	 * Delete asks canDeleteItems and then shows a confirmation whose result reaches
	 * onActivityResult3 under deleteRequestCode. Details opens the first selected id and ends the
	 * action mode.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == R.id.menu_item_delete) {
			if (canDeleteItems(Lists.newArrayList(recyclerView.getSelectionTracker().getSelection().iterator()))) {
				showDeleteDialog();
			}
			return true;
		} else if (item.getItemId() == R.id.menu_item_details) {
			onLongItemSelected((Long) Lists.newArrayList(recyclerView.getSelectionTracker().getSelection().iterator()).get(0));
			mode.finish();
		}
		return false;
	}

	/**
	 * The PagingState takes the parent id as key, the selected item id as last key, the tab-parent
	 * flag as loading, the add-all option as done, and position 2 when selection is active, else
	 * 1. The view model class must have a public constructor taking Application and PagingState.
	 * Reflective failures are printed and null is returned. An empty main detail name binds no
	 * manager; a main name with an empty partial name binds one item manager; both names bind the
	 * secondary manager.
	 */
	@Override
	protected ViewModel createViewModel() {
		PagingState pagingState = new PagingState();
		pagingState.setKey(getParentId());
		pagingState.setLastKey(getSelectedItemId());
		pagingState.setLoading(hasTabParent());
		pagingState.setDone(isAddAllItemsOption());
		if (isSelectionActive()) {
			pagingState.setPosition(2);
		} else {
			pagingState.setPosition(1);
		}

		ItemListViewModel newItemListViewModel = null;
		try {
			newItemListViewModel = (ItemListViewModel) getViewModelClass().getConstructor(Application.class, PagingState.class).newInstance(getActivity().getApplication(), pagingState);
			if (getMainDetailName().equalsIgnoreCase("")) {

			} else {
				if (getMainDetailName().equalsIgnoreCase("")
						|| getPartialRollbackDetailName().equalsIgnoreCase("")) {
					newItemListViewModel.bindItemManager(newItemListViewModel.getScreenTitle(), this, getMainDetailName());
				} else {
					newItemListViewModel.bindSecondaryItemManager(newItemListViewModel.getScreenTitle(), this, getMainDetailName(), getPartialRollbackDetailName());
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return newItemListViewModel;

	}

	protected Object getItemAt(int position) {
		return recyclerView.getList().get(position);
	}

	/**
	 * Runs after the arguments are parsed, so it overrides their names. Example: with requester ""
	 * and record name "A", the main name becomes "A". With requester "R", the main name becomes
	 * "R" and the partial name becomes "A".
	 */
	protected void loadParentDetails() {
		Fragment outerParent = getParentOrListFragment();
		if (outerParent != null && outerParent instanceof RegisterListFragment) {
			RegisterListFragment registerListFragment = (RegisterListFragment) outerParent;
			mainDetailName = registerListFragment.getRequester();
			if (mainDetailName.equalsIgnoreCase("")) {
				mainDetailName = registerListFragment.getRecordName();
			} else {
				partialRollbackDetailName = registerListFragment.getRecordName();
			}
		}
	}

	/**
	 * When the pager reaches this fragment's tab, the FAB is attached to it again, so the shared
	 * button acts for the visible list.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (!shouldConsumeBack()) {
			if (position == getTabIndex2()) {
				setupFab();
			}
		}
	}

	/**
	 * Compares each row's id with equals on Long and returns the first match, or null; every row
	 * must be a ListItem.
	 */
	protected Object findItemById(final Long id) {
		List<Object> snapshot = recyclerView.getList();
		for (Object item : snapshot) {
			if (((ListItem) item).getId().equals(id)) {
				return item;
			}
		}
		return null;
	}

	public void openNewItem() {
		openForm(1);
	}

	@Override
	public void onPageSelected(int position) {

	}

	/**
	 * Type 1 is the new-item form opened by the FAB. The destination comes from
	 * resolveNavigationId, which resolves with item id 0. Picker and normal lists end up with the
	 * same detail names in the bundle.
	 */
	public void openForm(int type) {
		Bundle bundle = new Bundle();
		// The id to return is forwarded only when positive, keeping the pick-and-return chain
		// going.
		if (returnedId > 0) {
			bundle.putInt("RETURN_NEW_ID_TO_VIEW", returnedId);
		}
		getViewModel3().getSelectionHelper();
		if (hasTabParent() || !getMainDetailName().equalsIgnoreCase("")) {
			bundle.putBoolean("SYNC_ITEM", false);
		}
		bundle.putLong("PARENT_ID", getParentId());
		bundle.putBoolean("RETURN_ITEM_EDITION_INFO", true);
		bundle.putInt("TARGET_FRAGMENT_ID", this.getId());
		bundle.putString("REQUESTER", getRequesterName());
		if (shouldConsumeBack()) {
			if (shouldConsumeBack()) {
				getViewModel3().getSelectionHelper();
				bundle.putString("MAIN_DETAIL_NAME", getMainDetailName());
				bundle.putString("PARTIAL_ROLLBACK_DETAIL_NAME", getPartialRollbackDetailName());
			}
		} else {
			bundle.putString("MAIN_DETAIL_NAME", getMainDetailName());
			bundle.putString("PARTIAL_ROLLBACK_DETAIL_NAME", getPartialRollbackDetailName());
		}
		putExtras(bundle, type, null);
		NavHostFragment.findNavController(this).navigate(resolveNavigationId(type), bundle);
	}

	/**
	 * Rows are disabled recursively when the owning RegisterListFragment is not in edit mode; with
	 * a tab parent, getParentOrListFragment must resolve to a RegisterListFragment for the cast to
	 * hold.
	 */
	@Override
	public void onBind(ViewDataBinding binding, Object item) {
		// Check if selected parent is on readonly mode
		if (hasTabParent() && !((RegisterListFragment) getParentOrListFragment()).isEditEnabled()) {
			setGroupEnabled((ViewGroup) binding.getRoot(), false);
		}
	}

	/**
	 * Builds a group 4, kind 2 event labelled with the requester, so only the list whose requester
	 * name matches the label acts on it.
	 */
	protected void requestDefaultFilter() {
		ChangeEvent defaultEvent = new ChangeEvent();
		defaultEvent.setGroup(4);
		defaultEvent.setKind(2);
		defaultEvent.setLabel(requester);
		setCurrentItem2(defaultEvent);
	}

	protected boolean canDeleteItems(List<Long> items) {
		return true;
	}

	protected FilterFragment createAdapterHelper() {
		return new FilterFragment();
	}

	/**
	 * The row id is mapped to its record id here and again inside openDetail.
	 */
	protected void onLongItemSelected(long itemId) {
		openDetail(resolveEntityId(itemId));
	}

	protected void onItemsChanged(List<BaseRecord> items) {

	}

	public ItemListViewModel getViewModel3() {
		return (ItemListViewModel) getViewModel();
	}

	protected void onSelectionConfirmed(List<Long> items) {

	}

	@Override
	public void onItemsLoaded(List items) {
		items.add(getViewModel());
	}

	public String getMainDetailName() {
		return mainDetailName;
	}

	protected void onRootViewCreated(View result) {
	}

	/**
	 * Runs the same steps as onViewCreated does for lists without a tab parent, but seeds the view
	 * model with the delivered record.
	 */
	@Override
	public void onEvent(Object item) {

		BaseRecord eventItem = (BaseRecord) item;
		onItemPrepared(eventItem);
		observeDataWith(eventItem);

		handleNavigationAction();

		onDataLoaded();

	}

	protected void onItemAction(Long itemId, int actionId) {

	}

	protected void onItemPrepared(BaseRecord item) {
	}

	protected int getMenuLayoutId() {
		return R.menu.nfe_menu_search;
	}

	/**
	 * Visibility follows getHasFilter: true shows the empty view, false hides it, and null leaves
	 * it unchanged.
	 */
	protected void updateEmptyView(List items) {
		if (emptyView != null) {
			if (getViewModel3().getHasFilter() != null) {
				if (getViewModel3().getHasFilter()) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The order matters: arguments are inherited or taken from the parent register before they are
	 * parsed, and loadParentDetails runs after parsing so it can override the detail names. The
	 * saved query is restored before menus are built, and selection mode is on exactly when the
	 * list is not a picker.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inheritArguments(savedInstanceState);

		// Only fragments hosted directly by a NavHostFragment take over the back button; the
		// callback is tied to this fragment's lifecycle.
		if (getParentFragment() instanceof NavHostFragment) {
			OnBackPressedCallback callback = new OnBackPressedCallback(true) {
				@Override
				public void handleOnBackPressed() {
					onBackRequested();
				}
			};
			requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
		}

		// Extras from the parent register are used only when no arguments were given.
		if (hasTabParent()) {
			if (getArguments() == null) {
				Bundle extras = ((RegisterListFragment) getParentOrListFragment()).createExtras();
				if (extras != null) {
					setArguments(extras);
				}
			}
		} else if (getParentFragment() != null) {
			getParentFragment();
		}

		if (getArguments() != null) {
			if (getArguments().containsKey("RETURN_NEW_ID_TO_VIEW")) {
				returnedId = getArguments().getInt("RETURN_NEW_ID_TO_VIEW");
			}
			if (getArguments().containsKey("buttonAction")) {
				buttonAction = getArguments().getInt("buttonAction");
			}
			if (getArguments().containsKey("PARENT_ID")) {
				parentId = getArguments().getLong("PARENT_ID");
			}
			if (getArguments().containsKey("SELECTED_ITEM_ID")) {
				selectedItemId = getArguments().getLong("SELECTED_ITEM_ID");
			}
			// Missing keys default to tab 0, no add-all option and empty names.
			tabPosition = getArguments().getInt("TAB_POSITION", 0);
			addAllItemsOption = getArguments().getBoolean("ADD_ALL_ITEMS_OPTION", false);

			mainDetailName = getArguments().getString("MAIN_DETAIL_NAME", "");
			partialRollbackDetailName = getArguments().getString("PARTIAL_ROLLBACK_DETAIL_NAME", "");
			requester = getArguments().getString("REQUESTER", "");
		}

		if (hasTabParent()) {
			loadParentDetails();
		}

		if (savedInstanceState != null) {
			query = savedInstanceState.getString("QUERY");
		}

		if (shouldConsumeBack()) {
			setSelectionMode(false);
		} else {
			setSelectionMode(true);
		}

		setHasOptionsMenu(true);

		onInitView(savedInstanceState);
	}

	/**
	 * Only the tab on screen inflates the menu; pickers and lists with search disabled get no
	 * search wiring.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (isCurrentTab()) {
			inflater.inflate(getMenuLayoutId(), menu);
			if (searchEnabled) {
				if (!shouldConsumeBack()) {
					setupSearchMenu(menu);
				}
			}
		}
	}

	/**
	 * The empty view may be missing from the layout, and updateEmptyView then does nothing.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setBinding(DataBindingUtil.inflate(inflater, getLayoutRes(), container, false));
		emptyView = getBinding().getRoot().findViewById(R.id.empty_view);
		onRootViewCreated(getBinding().getRoot());
		return getBinding().getRoot();
	}

	/**
	 * A tabbed list that is not on screen returns false so the visible tab handles the item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (isNestedInList(this)) {
			// If is not on tab position, do not process the event
			if (getListFragment().getViewPager().getCurrentItem() != this.getTabIndex2()) {
				return false;
			}
		}
		if (item.getItemId() == android.R.id.home) {
			handleBackPress();
		}

		// Switching mode stores 1 or 2, re-runs the query and rebuilds the menu so the checked
		// mode and sort action update; sorted mode also enters sort mode on the RecyclerView.
		if (item.getItemId() == R.id.action_list_mode) {
			setTabPosition(1);
			String filterQuery = query;
			resetFilter();
			applyFilterQuery(filterQuery, null);
			getActivity().invalidateOptionsMenu();
		}

		if (item.getItemId() == R.id.action_sorted_mode) {
			setTabPosition(2);
			String filterQuery = query;
			resetFilter();
			applyFilterQuery(filterQuery, null);
			getActivity().invalidateOptionsMenu();
			recyclerView.enterSortMode();
		}
		// Search is collapsed first so the sort mode starts from the unfiltered list.
		if (item.getItemId() == R.id.action_sort_menu) {
			if (isSearchExpanded()) {
				collapseSearch();
			}
			recyclerView.enterSortMode();
		}

		if (item.getItemId() == R.id.menu_item_filter) {
			createAdapterHelper();
			createFilterCallback();
			throw new NullPointerException();
		}

		return true;
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
		super.onPause();
	}

	/**
	 * The add item shows when adding is enabled and no selection is active. Search shows when
	 * enabled or still expanded, so an open search can be closed. Sort shows only in mode 2 with
	 * reordering enabled. The checked mode item follows getCurrentTabMode, and action_list_mode
	 * must exist in the menu for mode 1.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		if (getViewModel3() != null && isCurrentTab()) {

			boolean enableSearchFields = isSearchEnabled();

			MenuItem itemMenu = menu.findItem(R.id.action_insert_item);
			// Se o add esta ou nao habilitado
			if (itemMenu != null) {
				itemMenu.setVisible(isAddEnabled() && !isSelectionActive());
			}

			itemMenu = menu.findItem(R.id.action_search_menu);
			// Se menu esta expandido, mostrar o menu de opçoes para conseguir
			// terminar a busca.
			if (itemMenu != null) {
				itemMenu.setVisible(enableSearchFields || isSearchExpanded());
			}

			itemMenu = menu.findItem(R.id.menu_item_extra);
			if (itemMenu != null) {
				itemMenu.setVisible(false);
			}
			itemMenu = menu.findItem(R.id.action_sort_menu);
			if (itemMenu != null) {
				itemMenu.setVisible(getCurrentTabMode() == 2 && isReorderEnabled());
			}

			if (getCurrentTabMode() == 1) {
				itemMenu = menu.findItem(R.id.action_list_mode);
				itemMenu.setChecked(true);
			}

			if (getCurrentTabMode() == 2) {
				itemMenu = menu.findItem(R.id.action_sorted_mode);
				if (itemMenu != null) {
					itemMenu.setChecked(true);
				}
			}
			itemMenu = menu.findItem(R.id.menu_item_filter);
			if (itemMenu != null) {
				createFilterCallback();
				itemMenu.setVisible(false);
			}
		}
	}

	/**
	 * The FAB is attached again only for top-level, non-picker lists with no active selection,
	 * while the refresh receiver is registered on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!shouldConsumeBack()) {
			if (!isInsideListHierarchy()) {
				if (recyclerView != null) {
					if (!recyclerView.getSelectionTracker().hasSelection()) {
						setupFab();
					}
				}
			}
		}
		registerRefreshReceiver();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("QUERY", query);
		if (recyclerView != null) {
			recyclerView.saveState(savedInstanceState);
		}
	}

	/**
	 * reloadPending is computed before any observation starts. Selection mode and long-click flags
	 * are set before setUp, and lists with a tab parent wait for onEvent before observing. The
	 * activity lifecycle observer attaches the FAB.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		reloadPending = hasInitialItem();

		recyclerView = getBinding().getRoot().findViewById(R.id.recycler_view);
		adapterListener = createAdapterListener();
		recyclerView.setHasSelectionMode(isSelectionMode());
		recyclerView.setEnableItemLongClick(isItemLongClickEnabled());
		recyclerView.setUp(adapterListener, this, savedInstanceState, isLoadMoreEnabled(), getListLayoutId());

		recyclerView.setAdapterViewType(createViewTypeProvider());

		if (!hasTabParent()) {
			observeData();
			handleNavigationAction();
			onDataLoaded();
		}
		// Observe the activity lifecycle to set up the FAB once the activity is created
		requireActivity().getLifecycle().addObserver(this);

	}

	@Override
	public void onItemClick(View view, int position, final long id) {
		openDetail(id);
	}

	/**
	 * The target fragment and request code route the dialog result back to onActivityResult3.
	 */
	protected void showDeleteDialog() {
		// Create an instance of the dialog fragment and show it
		MessageFragment dialog = new MessageFragment();
		Bundle args = new Bundle();
		args.putString("MESSAGE_DETAILS", getMessage());
		dialog.setRequestCode(deleteRequestCode);
		dialog.setArguments(args);
		dialog.setTargetFragment(this, deleteRequestCode);
		dialog.show(getParentFragmentManager(), "NoticeDialogFragment");
	}

	/**
	 * Refresh re-runs the query. Delete takes the current selection, passes it to
	 * onSelectionConfirmed and dispatchSelection, then finishes the action mode. Add selects the
	 * ID extra, which defaults to 0 when absent.
	 */
	@Override
	public void onActivityResult3(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case refreshRequestCode:
			if (resultCode == Activity.RESULT_OK) {
				String filterQuery = query;
				resetFilter();
				applyFilterQuery(filterQuery, null);
			}
			break;
		case deleteRequestCode:
			if (resultCode == Activity.RESULT_OK) {
				// Get selected items from actionmode
				ArrayList<Long> selectionItems = Lists.newArrayList(recyclerView.getSelectionTracker().getSelection().iterator());
				// Let subclasses react to the confirmed selection
				onSelectionConfirmed(selectionItems);
				// Define how to dispatch the selection
				dispatchSelection(selectionItems);

				if (recyclerView.getActionMode() != null) {
					recyclerView.getActionMode().getActionMode().finish();
				}
			}

			break;
		case addRequestCode:
			if (resultCode == Activity.RESULT_OK) {
				List<Long> selectionItems = new ArrayList<>();
				Long itemId = data.getLongExtra("ID", 0L);
				selectionItems.add(itemId);
				onSelectionConfirmed(selectionItems);
				selectSingleItem(itemId);
			}
			break;
		}
	}

	protected void putExtras(Bundle args, int action, Long itemId) {

	}

	protected int resolveNavigationId(int type) {
		return resolveDetailId(0L, type);
	}

	public void refreshData() {
		String filterQuery = query;
		resetFilter();
		applyFilterQuery(filterQuery, null);
	}

	/**
	 * A non-zero buttonAction wins. Otherwise action 1 uses getDefaultTabId and other actions use
	 * getDefaultDetailId, with getDefaultTab as the fallback for 0. Example: buttonAction 0,
	 * action 2 and getDefaultDetailId returning 0 give getDefaultTab().
	 */
	protected int resolveDetailId(Long itemId, int action) {
		int menuId = 0;
		if (buttonAction != 0) {
			menuId = buttonAction;
		} else {
			if (action == 1) {
				menuId = getDefaultTabId();
			} else {
				menuId = getDefaultDetailId(itemId);
			}
			if (menuId == 0) {
				menuId = getDefaultTab();
			}
		}
		return menuId;
	}

	/**
	 * ListEntity rows are unwrapped so the view model persists the record itself.
	 */
	public void selectItem(long itemId) {
		BaseRecord item = (BaseRecord) recyclerView.findItemById(itemId);
		if (item instanceof ListEntity) {
			item = ((ListEntity) item).getRecord();
		}
		selectEntity(item);
	}

	/**
	 * The id comes from the row at the given position rather than the adapter id; pickers return
	 * it to the requesting screen, and other lists open its detail.
	 */
	@Override
	public void onItemLongClick(View view, int position, long id) {
		final long itemId = ((BaseRecord) getItemAt(position)).getId();
		getViewModel3().getSelectionHelper();
		if (shouldConsumeBack()) {
			setParentResult(itemId);
		} else {
			openDetail(itemId);
		}
	}

	public void selectEntity(BaseRecord item) {
		getViewModel3().persistItem(item);
	}

	protected int getDefaultDetailId(Long itemId) {
		return 0;
	}

	/**
	 * Acts only when opened with a positive RETURN_NEW_ID_TO_VIEW. Example: returnedId 5 and id 42
	 * store an ItemRef with index 5 and id 42 in the state model, then finishIfAllowed(false) is
	 * called.
	 */
	public void setParentResult(long id) {
		if (returnedId > 0) {
			ItemRef itemRef = new ItemRef();
			itemRef.setIndex(returnedId);
			itemRef.setId(id);
			getStateModel().setValue(itemRef);
			finishIfAllowed(false);
		}
	}

	protected int getDefaultTabId() {
		return 0;
	}

	@Override
	public boolean onOptionSelected(Object item, int menuId, BaseConfig persistedData) {
		return true;
	}

	/**
	 * A TabbedListFragment parent is replaced by the list it currently shows.
	 */
	protected Fragment getParentOrListFragment() {
		Fragment listParentFragment = getListParentFragment();
		if (listParentFragment instanceof TabbedListFragment) {
			return ((TabbedListFragment) listParentFragment).getActiveListFragment();
		} else {
			return listParentFragment;
		}
	}

	public void setGroupEnabled(ViewGroup group, boolean enabled) {
		ViewUtils.setEnabledRecursive(group, enabled);
	}

	@Override
	public Class getViewModelClass() {
		return ItemListViewModel.class;
	}

	/**
	 * Looks among the nav host's children: the first TabbedListFragment's active list wins,
	 * otherwise the first RegisterListFragment child; null when neither exists or the host is
	 * missing.
	 */
	protected RegisterListFragment findTabChild() {
		Fragment hostFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
		RegisterListFragment registerListFragment = null;
		if (hostFragment != null) {
			for (Fragment child : hostFragment.getChildFragmentManager().getFragments()) {
				if (child instanceof TabbedListFragment) {
					registerListFragment = ((TabbedListFragment) child).getActiveListFragment();
					break;
				}
			}
			if (registerListFragment == null) {
				for (Fragment child : hostFragment.getChildFragmentManager().getFragments()) {
					if (child instanceof RegisterListFragment) {
						return (RegisterListFragment) child;
					}
				}
			}
			return registerListFragment;
		}
		return registerListFragment;
	}

	/**
	 * A "PARENT_ID" argument wins, then the id of the outer RegisterListFragment (or the active one
	 * of a TabbedListFragment), else 0.
	 */
	protected Long getParentId() {
		Long defaultParentId = 0L;
		if (parentId != null) {
			return parentId;
		}
		return hasTabParent() && getParentOrListFragment() instanceof RegisterListFragment ? ((RegisterListFragment) getParentOrListFragment()).getParentId() : defaultParentId;
	}

	public void setSearchEnabled(boolean searchEnabled) {
		this.searchEnabled = searchEnabled;
	}

	public void setFabEnabled(boolean fabEnabled) {
		this.fabEnabled = fabEnabled;
	}

	public String getPartialRollbackDetailName() {
		return partialRollbackDetailName;
	}

	public void setReorderEnabled(boolean reorderEnabled) {
		this.reorderEnabled = reorderEnabled;
	}

	/**
	 * Called after observation starts and the pending event is handled, both in onViewCreated and
	 * in onEvent.
	 */
	protected abstract void onDataLoaded();

	/**
	 * Backs the view type provider given to the RecyclerView.
	 */
	protected abstract int getViewTypeAt(int position);

	/**
	 * Matched against event labels and sent as REQUESTER when navigating.
	 */
	protected abstract String getRequesterName();

	/**
	 * Fallback destination when the other lookups return 0.
	 */
	protected abstract int getDefaultTab();
}
