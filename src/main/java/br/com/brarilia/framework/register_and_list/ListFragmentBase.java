/*
 * Abstract base for a list screen fragment that shows items in a custom RecyclerView, with search,
 * an activity-level floating add button, selection action mode and navigation to an editor screen.
 * onCreate reads its arguments, possibly borrowed from a parent list or from a parent detail's
 * saved bundle. onCreateView inflates the binding, and onViewCreated wires the recycler view;
 * lists outside a detail load at once, while detail children wait for onDetailItemLoaded. Search
 * text, menu actions, dialog results and local broadcasts all reload through refreshAdapter
 * followed by applyQuery with the current query. Subclasses supply the row view types, a default
 * item count and the onListReady hook.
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;

import adapter.BaseDataSource;
import adapter.DataSource;
import adapter.ItemPresenter;
import adapter.ViewTypeProvider;
import br.com.brarilia.framework.custom_views.RecyclerView;
import listener.ItemListener;
import model.ListItem;
import pager.PageChangeListener;
import resources.R;
import util.ViewUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.collect.Lists;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract public class ListFragmentBase<T> extends AppFragment implements DetailItemListener, ViewModelCollector,
        ItemListener, DialogResultListener, ListActionModeCallback, PageChangeListener, LifecycleObserver {
    /**
     * Count override read from the "buttonAction" argument; any nonzero value wins over every
     * other source in resolveCount.
     */
    private int buttonAction;
    /**
     * View id from the RETURN_NEW_ID_TO_VIEW argument. A value above zero lets returnSelectedId
     * send a result, and openEditor forwards it to the editor.
     */
    private int returnedId;
    private boolean selectionMode;
    private boolean singleSelection;
    private boolean pendingState;
    private boolean hasInitialState;
    /**
     * Passed to the recycler view in onViewCreated, before setup, to enable long clicks on rows.
     */
    private boolean itemLongClick;
    /**
     * When false, the search menu item is hidden again after its action view collapses.
     */
    private boolean keepSearchItemVisible;
    private boolean addEnabled;
    /**
     * Tab index from the TAB_POSITION argument, used only when the parent is not a
     * TabItemFragment.
     */
    private int tabPosition;
    /**
     * Initial selection from the SELECTED_ITEM_ID argument, handed to the view model parameters.
     */
    private Long selectedItemId;
    /**
     * Set only by navigation action 1 when the result type is 1.
     */
    private Long pendingItemId;
    /**
     * Current search text. It is written to the saved state and read back in onCreate, and it is
     * reapplied on every reload so the list stays filtered.
     */
    private String query;
    /**
     * Name of the screen that opened this list; an empty string, the default, lets navigateBack go
     * straight to the superclass.
     */
    private String requesterName;
    private DataSource dataSource;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private View emptyView;
    /**
     * Recreated in every onResume and unregistered in onPause, so at most one registration is live
     * while the fragment is resumed.
     */
    private BroadcastReceiver resetReceiver;
    private String messageDetails;
    private FloatingActionButton fab;
    /**
     * Explicit parent id from the PARENT_ID argument; getParentId prefers it over the detail
     * parent.
     */
    private Long parentId;
    private MenuItem addItem;
    private MenuItem searchItem;
    /**
     * Request codes that tell dialog results apart in onDialogResult; only requestNotice is
     * attached to a dialog by this class.
     */
    private final int requestNotice = 9991;
    private final int requestReload = 9992;
    private final int requestSelect = 9993;
    private boolean addAllItemsOption;
    /**
     * True while selection action mode is open; setupFab keeps the add button hidden during that
     * time.
     */
    private boolean actionModeActive;
    /**
     * Gates the search menu setup in onCreateOptionsMenu.
     */
    private boolean menuEnabled;
    private boolean reloadEnabled;
    /**
     * Both names come from arguments or from readParentDetailState. A nonempty main name marks the
     * list as part of a detail flow, which switches selections to edit dispatch and marks editor
     * requests with SYNC_ITEM false.
     */
    private String rollbackDetailName;
    private String mainDetailName;

    /**
     * Strings start empty rather than null because the code compares them with
     * equalsIgnoreCase("") without null checks.
     */
    public ListFragmentBase() {
        keepSearchItemVisible = true;
        query = "";
        pendingState = false;
        singleSelection = false;
        pendingItemId = null;
        menuEnabled = true;
        reloadEnabled = true;
        buttonAction = 0;
        addEnabled = true;
        rollbackDetailName = "";
        mainDetailName = "";
    }

    private boolean hasItems(List items) {
        if (items != null && items.size() > 0) {
            items.get(0);
        }
        return false;
    }

    private boolean isNothingSelected() {
        Iterator iterator = recyclerView.getSelectionTracker().getSelection().iterator();
        if (iterator.hasNext()) {
            ((Long) iterator.next()).longValue();
            getListViewModel();
            throw null;
        }
        return true;
    }

    /**
     * Walks up the parent chain recursively and stops at the first DetailTabFragment ancestor;
     * reaching the root returns false. For example, a list inside a TabItemFragment inside a
     * DetailTabFragment returns true on the second step.
     */
    protected boolean isInsideDetailTab(Fragment parent) {
        Fragment fragment = parent.getParentFragment();
        if (fragment != null) {
            if (fragment instanceof DetailTabFragment) {
                return true;
            }
            return isInsideDetailTab(fragment);
        }
        return false;
    }

    /**
     * Nearest detail ancestor. A DetailTabFragment is unwrapped to the detail fragment it holds.
     * The result is null when no detail or tab ancestor exists.
     */
    protected Fragment getDetailFragment() {
        Fragment fragment = findParentFragment();
        if (fragment instanceof DetailTabFragment) {
            fragment = ((DetailTabFragment) fragment).getDetailFragment();
        }
        return fragment;
    }

    /**
     * A list nested directly inside another ListFragmentBase takes over its parent's argument
     * bundle, so both read the same keys in onCreate.
     */
    protected void readArguments(Bundle savedInstanceState) {
        if (getParentFragment() != null && getParentFragment() instanceof ListFragmentBase) {
            setArguments(getParentFragment().getArguments());
        }
    }

    /**
     * Checks only the immediate parent; a detail further up the chain does not count.
     */
    public boolean isChildOfDetail() {
        return getParentFragment() != null && (getParentFragment() instanceof DetailFragmentBase || getParentFragment() instanceof TabItemFragment);
    }

    public String getRollbackDetailName() {
        return rollbackDetailName;
    }

    public String getMainDetailName() {
        return mainDetailName;
    }

    protected boolean shouldHandleClick() {
        return true;
    }

    protected Fragment findParentFragment() {
        return findParentFragmentFrom(this);
    }

    /**
     * Skips every ancestor that is neither a DetailTabFragment nor a DetailFragmentBase and
     * returns the first one that is, or null at the root.
     */
    protected Fragment findParentFragmentFrom(Fragment fragment) {
        Fragment parent = fragment.getParentFragment();
        if (parent != null && !(parent instanceof DetailTabFragment) && !(parent instanceof DetailFragmentBase)) {
            return findParentFragmentFrom(parent);
        }
        return parent;
    }

    public String getMessageDetails() {
        return messageDetails;
    }

    /**
     * Precedence is the explicit PARENT_ID argument, then the detail parent's id, then 0. The cast
     * requires a detail parent to implement ParentIdProvider.
     */
    protected Long getParentId() {
        Long id = 0L;
        if (parentId != null) {
            id = parentId;
        } else if (isChildOfDetail()) {
            id = ((ParentIdProvider) getParentFragment()).getParentId();
        }
        return id;
    }

    public boolean getAddAllItemsOption() {
        return addAllItemsOption;
    }

    public Long getSelectedItemId() {
        return selectedItemId;
    }

    /**
     * Contributes this fragment's view model to a list gathered by the caller.
     */
    @Override
    public void collectViewModels(List loaderList) {
        loaderList.add(getViewModel());
    }

    public void setResultCode(int resultCode) {
        getListViewModel();
        throw null;
    }

    protected boolean isListEmpty() {
        if (recyclerView.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Request code 1 makes resolveCount read the count from getCountFromArgs instead of
     * getCountForParent.
     */
    public void openNewItem() {
        openEditor(1);
    }

    private List toIdList(List items) {
        List idList = new ArrayList();
        Iterator iterator = items.iterator();
        if (iterator.hasNext()) {
            Long id = (Long) iterator.next();
            getListViewModel();
            id.longValue();
            throw null;
        }
        return idList;
    }

    private void loadInitial() {
        setupViewModel(null);
    }

    /**
     * Adapts the abstract getItemViewType2 to the recycler adapter's view type interface.
     */
    private ViewTypeProvider createViewTypeProvider() {
        return new ViewTypeProvider() {
            public int getItemViewType(int position) {
                return getItemViewType2(position);
            }
        };
    }

    protected abstract int getItemViewType2(int position);

    /**
     * The layout may lack R.id.empty_view, so the view is optional. It is visible only when the
     * list has zero items, and items must be non-null.
     */
    protected void updateEmptyView(List items) {
        if (emptyView != null) {
            emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Default data source handed to the recycler view in onViewCreated. List changes only toggle
     * the empty view, and loadItems supplies null.
     */
    protected DataSource createDataSourceListener() {
        return new BaseDataSource() {
            @Override
            public void onListChanged(List items) {
                updateEmptyView(items);
            }

            @Override
            public List loadItems(String query, int searchType, ListLoader searchRequester) {
                return null;
            }
        };
    }

    private ListLoader refreshAdapter() {
        android.support.v4.media.session.b_2.a(getViewModel());
        return null;
    }

    public ListViewModel getListViewModel() {
        android.support.v4.media.session.b_2.a(getViewModel());
        return null;
    }

    protected abstract int getDefaultCount();

    protected int getCountFromArgs() {
        return 0;
    }

    protected int getCountForParent(Long parentId) {
        return 0;
    }

    /**
     * Always resolves with parent id 0.
     */
    protected int getItemCount(int requestCode) {
        return resolveCount(0L, requestCode);
    }

    /**
     * Resolution order: buttonAction, then the argument or parent count chosen by request code,
     * then getDefaultCount. With buttonAction 0, request code 1 and getCountFromArgs returning 0,
     * the result is getDefaultCount(); with buttonAction 3 it is 3 whatever the request code. Any
     * request code other than 1 consults getCountForParent(parentId).
     */
    protected int resolveCount(Long parentId, int requestCode) {
        int count = buttonAction;
        if (count == 0) {
            count = requestCode == 1 ? getCountFromArgs() : getCountForParent(parentId);
            if (count == 0) {
                count = getDefaultCount();
            }
        }
        return count;
    }

    /**
     * Finds the list entry behind a row binding by passing the row's root view through the
     * recycler view.
     */
    protected Object getItemFromBinding(ViewDataBinding binding) {
        RecyclerView.e0_2 holder = recyclerView.p0(binding.getRoot());
        return recyclerView.getList().get(holder.k());
    }

    /**
     * Indexes the recycler view's current list directly; a position outside it throws as List.get
     * does.
     */
    protected Object getItemAt(int position) {
        return recyclerView.getList().get(position);
    }

    protected Object findItemObject(Long id) {
        Iterator iterator = recyclerView.getList().iterator();
        if (iterator.hasNext()) {
            android.support.v4.media.session.b_2.a(iterator.next());
            throw null;
        }
        return null;
    }

    protected ListPresenter createPresenter() {
        return new ListPresenter();
    }

    protected ItemPresenter createItemPresenter() {
        getListViewModel();
        throw null;
    }

    /**
     * Registered on the activity lifecycle in onViewCreated and removed on its first run, so it
     * fires once per registration. The add button belongs to the activity layout, and pick-mode
     * and nested lists never wire it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onActivityCreateEvent() {
        requireActivity().getLifecycle().removeObserver(this);
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        if (!isPickMode() && !isNested()) {
            setupFab();
        }
    }

    /**
     * The dialog reports back through the target fragment with requestNotice, and onDialogResult
     * then processes the current selection on RESULT_OK.
     */
    protected void showNoticeDialog() {
        NoticeDialogFragment dialog = new NoticeDialogFragment();
        Bundle b = new Bundle();
        b.putString("MESSAGE_DETAILS", getMessageDetails());
        dialog.setRequestCode(requestNotice);
        dialog.setArguments(b);
        dialog.setTargetFragment(this, requestNotice);
        dialog.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    protected boolean canDeleteItems(List ids) {
        return true;
    }

    /**
     * With no requester, the empty-string default, back navigation is left to the superclass.
     */
    @Override
    protected boolean navigateBack(boolean animate) {
        String requester = requesterName;
        if (requester != null && !requester.equalsIgnoreCase("")) {
            getListViewModel();
            throw null;
        }
        return super.navigateBack(animate);
    }

    /**
     * In pick mode the clicked id is returned to whoever asked for it instead of being opened.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        android.support.v4.media.session.b_2.a(getItemAt(position));
        if (!isPickMode()) {
            getListViewModel();
            throw null;
        }
        returnSelectedId(id);
    }

    @Override
    public void onItemEditClick(View view, int position, long id) {
        openItem(id);
    }

    // Hands the chosen id back to the screen that asked for it
    public void returnSelectedId(long id) {
        // returnedId is above zero only when RETURN_NEW_ID_TO_VIEW was in the arguments; otherwise
        // nothing is sent and the fragment stays open.
        if (returnedId > 0) {
            ItemResult result = new ItemResult();
            result.setViewId(returnedId);
            result.setItemId(id);
            getAppCommunication().sendItemResult(result);
            // The result is sent before the fragment finishes, so the receiver gets the id first.
            finishWithResult(false);
        }
    }

    @Override
    public boolean onItemTouch(Object item, int position, ItemEvent event) {
        return true;
    }

    @Override
    public void onBindingCreated(ViewDataBinding binding) {
    }

    /**
     * The add button is one view shared by the activity, so when the pager reaches this list's tab
     * it is rebound to open this list's editor.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!isPickMode()) {
            if (position == getTabPosition()) {
                setupFab();
            }
        }
    }

    /**
     * Each call replaces the click listener, and the button is shown only when adding is enabled
     * and no action mode is open. shouldHandleClick lets subclasses veto the click.
     */
    private void setupFab() {
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shouldHandleClick()) {
                        openNewItem();
                    }
                }
            });
        }
        setFabVisible(isAddEnabled() && !isActionModeActive());
    }

    /**
     * Does nothing without an add button or in pick mode, so pick-mode lists never show or hide
     * it.
     */
    private void setFabVisible(boolean visible) {
        if (fab != null) {
            if (!isPickMode()) {
                if (visible)
                    fab.show();
                else
                    fab.hide();
            }
        }
    }

    /**
     * Listens for local ACTION_SEND broadcasts but reloads only when the intent carries the
     * RESETAR_LOADERS extra; other ACTION_SEND intents are ignored.
     */
    private void registerReceiver() {
        resetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("RESETAR_LOADERS")) {
                    reloadAndApply();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SEND);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resetReceiver, intentFilter);
    }

    /**
     * onViewReady runs after the empty view lookup and before the root is returned, so subclasses
     * see a complete binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setBinding(DataBindingUtil.inflate(inflater, getLayoutId(), container, false));
        emptyView = getBinding().getRoot().findViewById(R.id.empty_view);
        onViewReady(getBinding().getRoot());
        return getBinding().getRoot();
    }

    protected void onViewReady(View root) {
    }

    /**
     * readArguments runs first so a list nested in another list sees the parent's arguments before
     * any key is read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        // Only a top-level list (not in a detail tab, not inside another list, not a detail child)
        // handles back presses. The callback is tied to this fragment's lifecycle.
        if (!(getParentFragment() instanceof DetailTabFragment) && !(getParentFragment() instanceof ListFragmentBase) && !isChildOfDetail()) {
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    handleBackPressed();
                }
            };
            requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
        }

        // A detail child created without arguments falls back to the bundle saved by its detail
        // fragment, if there is one.
        if (isChildOfDetail()) {
            if (getArguments() == null) {
                DetailFragmentBase f = (DetailFragmentBase) getDetailFragment();
                Bundle b = f.getSavedBundle();
                if (b != null) {
                    setArguments(b);
                }

            }
        } else if (getParentFragment() != null) {
            Fragment parent = getParentFragment();
        }


        // Every key is optional; tab position defaults to 0, flags to false and names to empty
        // strings.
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

            tabPosition = getArguments().getInt("TAB_POSITION", 0);

            addAllItemsOption = getArguments().getBoolean("ADD_ALL_ITEMS_OPTION", false);
            mainDetailName = getArguments().getString("MAIN_DETAIL_NAME", "");
            rollbackDetailName = getArguments().getString("PARTIAL_ROLLBACK_DETAIL_NAME", "");
            requesterName = getArguments().getString("REQUESTER", "");
        }
        // Runs after argument parsing, so the parent detail's names replace the MAIN_DETAIL_NAME
        // and PARTIAL_ROLLBACK_DETAIL_NAME arguments.
        if (isChildOfDetail()) {
            readParentDetailState();
        }

        if (savedInstanceState != null) {
            query = savedInstanceState.getString("QUERY");
        }

        // Multi-selection mode is on only outside pick mode; it must be set before onViewCreated
        // passes it to the recycler view.
        if (isPickMode()) {
            setSelectionMode(false);
        } else {
            setSelectionMode(true);
        }
        setHasOptionsMenu(true);
        restoreInstanceState(savedInstanceState);
    }

    /**
     * A detail with an empty main name becomes the main detail itself: for a class name FooDetail,
     * main becomes FooDetail and rollback keeps its value. If the detail already has a main name,
     * that name is kept and the detail's class name becomes the rollback name.
     */
    protected void readParentDetailState() {
        Fragment detail = getDetailFragment();
        if (detail != null && detail instanceof DetailFragmentBase) {
            DetailFragmentBase f = (DetailFragmentBase) detail;
            mainDetailName = f.getMainDetailName();
            String className = f.getClassName();
            if (!mainDetailName.equalsIgnoreCase("")) {
                rollbackDetailName = className;
            } else {
                mainDetailName = className;
            }
        }
    }

    protected void onPrepareEditor(Bundle args, int requestCode, @Nullable Long id) {
    }

    /**
     * The query is captured before refreshAdapter so the same text is reapplied afterwards.
     */
    public void reloadAndApply() {
        String q = query;
        refreshAdapter();
        applyQuery(q, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The add button is rebound only when the view exists and nothing is selected, so an open
        // selection keeps it hidden.
        if (!isPickMode() && !isNested()) {
            if (recyclerView != null && !recyclerView.getSelectionTracker().hasSelection()) {
                setupFab();
            }
        }
        registerReceiver();
    }

    @Override
    public void onPause() {
        // Unregisters the receiver created in the matching onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resetReceiver);
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A pending navigation result is recorded as initial state before the list is set up.
        hasInitialState = hasLoader();
        recyclerView = getBinding().getRoot().findViewById(R.id.recycler_view);
        dataSource = createDataSourceListener();
        // Selection and long-click flags are set before setup so the recycler view is built with
        // them.
        recyclerView.setHasSelectionMode(hasSelectionMode());
        recyclerView.setEnableItemLongClick(isItemLongClickEnabled());
        recyclerView.setup(dataSource, this, savedInstanceState, getRecyclerLayoutId());
        recyclerView.setAdapterViewType(createViewTypeProvider());
        // Detail children defer loading until onDetailItemLoaded, when the parent item is known.
        if (!isChildOfDetail()) {
            loadInitial();
            handleNavigationAction();
            onListReady();
        }
        // A lifecycle observer added late is brought up to the owner's current state, so
        // onActivityCreateEvent runs even if the activity is already created.
        requireActivity().getLifecycle().addObserver(this);
    }

    /**
     * A menu resource passed to the recycler view's setup.
     */
    protected int getRecyclerLayoutId() {
        return R.menu.list_selection;
    }


    protected void selectSingle(Long itemId) {
        List selected = new ArrayList();
        selected.add(itemId);
        handleSelection(selected);
    }

    protected boolean isNested() {
        if (isInsideDetailTab(this)) return true;
        return false;
    }

    /**
     * Inside a detail flow (detail child or nonempty main name) the chosen ids are dispatched as
     * edits; otherwise they are dispatched as additions.
     */
    protected void handleSelection(List ids) {
        if (isChildOfDetail() || !getMainDetailName().equalsIgnoreCase("")) {
            dispatchEditItems(toIdList(ids));
        } else {
            dispatchAddItems(toIdList(ids));
        }
    }

    private void dispatchEditItems(List ids) {
        getListViewModel();
        throw null;
    }

    private void dispatchAddItems(List ids) {
        getListViewModel();
        throw null;
    }

    protected void onItemResult(Long resultId, int action) {
    }

    /**
     * Only results addressed to no one (null or empty requester) or to this class's simple name
     * are handled; results for other screens are ignored.
     */
    private void handleNavigationAction() {
        NavigationResult nav = ensureNavigation();
        if (nav != null && (nav.getRequester() == null || nav.getRequester().equalsIgnoreCase("") || nav.getRequester().equalsIgnoreCase(getClass().getSimpleName()))) {
            switch (nav.getAction()) {
                case 1:
                    // Result type 1 records the returned id as pending before continuing into the
                    // shared handling of action 2.
                    if (nav.getResultType() == 1) {
                        pendingItemId = nav.getItemId();
                    }
                    // falls through
                case 2:
                    if (isChildOfDetail() || !getMainDetailName().equalsIgnoreCase("")) {
                        getListViewModel();
                        throw null;
                    }
                    onItemResult(nav.getItemId(), nav.getAction());
                    getListViewModel();
                    throw null;
                case 3: {
                    boolean found = hasItems(recyclerView.getList());
                    Long itemId = nav.getItemId();
                    if (found) {
                        findItemById(itemId);
                        throw null;
                    }
                    selectSingle(itemId);
                    getListViewModel();
                    throw null;
                }
                // Action 4 first reloads the list with the current query.
                case 4:
                    reloadAndApply();
                    getListViewModel();
                    throw null;
                default:
                    getListViewModel();
                    throw null;
            }
        }
    }

    protected void applyQuery(String query, ListLoader searchRequester) {
        android.support.v4.media.session.b_2.a(getViewModel());
    }


    /**
     * Stores the new text so it survives a reload and is saved with the instance state, then
     * reloads with it.
     */
    public void setQuery(String query) {
        this.query = query;

        final String q = query;
        refreshAdapter();
        applyQuery(q, null);
    }

    protected void onSelectionChanged(List ids) {
    }

    protected void onBeforeRequest(ListItem currentItem) {
    }

    /**
     * Passes positioning true, so the id is resolved through resolveItemId before it goes into the
     * editor arguments.
     */
    protected void openItem(long id) {
        openItemEditor(id, true);
    }

    protected void openSelectedItem(long position) {
        openItem(resolveItemId(position));
    }

    public void prepareItemEdit(long id) {
        android.support.v4.media.session.b_2.a(recyclerView.getItemById(id));
        setEditingItem(null);
    }

    public void setEditingItem(ListItem item) {
        getListViewModel();
        throw null;
    }


    /**
     * Nothing opens when resolveCount(id, 2) is 0, where the id is passed as the parent id. With
     * buttonAction 0, getCountForParent(id) returning 0 and getDefaultCount() returning 0, the
     * method returns silently.
     */
    protected void openItemEditor(long id, boolean positioning) {
        Bundle args = new Bundle();
        if (resolveCount(id, 2) != 0) {
            if (positioning) {
                args.putLong("ID", resolveItemId(id));
            } else {
                args.putLong("ID", id);
            }
            // Same detail-flow test as handleSelection: the editing item is prepared locally and
            // the editor is told not to sync it.
            if (isChildOfDetail() || !getMainDetailName().equalsIgnoreCase("")) {
                prepareItemEdit(id);
                args.putBoolean("SYNC_ITEM", false);
            }
            args.putLong("PARENT_ID", getParentId());
            args.putBoolean("RETURN_ITEM_EDITION_INFO", true);
            args.putInt("TARGET_FRAGMENT_ID", getId());
            // Setting REQUESTER to this class's simple name makes handleNavigationAction accept
            // the editor's result when it comes back.
            args.putString("REQUESTER", getClass().getSimpleName());
            args.putString("MAIN_DETAIL_NAME", getMainDetailName());
            args.putString("PARTIAL_ROLLBACK_DETAIL_NAME", getRollbackDetailName());

            getItemArgs(id);
            args.putBoolean("HAS_CONCURRENCY_CONTROL", false);

            onPrepareEditor(args, 2, id);
            NavHostFragment.findNavController(this);
            throw null;
        }
    }

    private long resolveItemId(long position) {
        android.support.v4.media.session.b_2.a(recyclerView.getItemById(position));
        throw null;
    }

    private ListItem findItemById(long id) {
        Iterator iterator = recyclerView.getList().iterator();
        if (iterator.hasNext()) {
            android.support.v4.media.session.b_2.a(iterator.next());
            throw null;
        }
        return null;
    }

    private ListItem getItemArgs(long id) {
        android.support.v4.media.session.b_2.a(findItemObject(id));
        return null;
    }

    /**
     * When the parent detail cannot be edited, every view in the row is disabled. The cast
     * requires getDetailFragment to return a DetailFragmentBase.
     */
    @Override
    public void onItemBound(ViewDataBinding rowBinding, Object item) {
        if (isChildOfDetail() && !((DetailFragmentBase) getDetailFragment()).canEdit()) {
            setGroupEnabled((ViewGroup) rowBinding.getRoot(), false);
        }
    }

    /**
     * Builds the same argument set as openItemEditor but without an ID. RETURN_NEW_ID_TO_VIEW is
     * forwarded only when set, so the editor can report a new id to the original requester.
     */
    public void openEditor(int requestCode) {
        Bundle b = new Bundle();
        if (returnedId > 0) {
            b.putInt("RETURN_NEW_ID_TO_VIEW", returnedId);
        }
        if (isChildOfDetail() || !getMainDetailName().equalsIgnoreCase("")) {
            b.putBoolean("SYNC_ITEM", false);
        }
        b.putLong("PARENT_ID", getParentId());
        b.putBoolean("RETURN_ITEM_EDITION_INFO", true);
        b.putInt("TARGET_FRAGMENT_ID", getId());

        b.putString("REQUESTER", getClass().getSimpleName());
        b.putString("MAIN_DETAIL_NAME", getMainDetailName());
        b.putString("PARTIAL_ROLLBACK_DETAIL_NAME", getRollbackDetailName());

        onPrepareEditor(b, requestCode, null);
        NavHostFragment.findNavController(this);
        getItemCount(requestCode);
        throw null;
    }

    public boolean isAddEnabled() {
        return addEnabled;
    }

    protected int getMenuResId() {
        return R.menu.list;
    }

    /**
     * Selection type is 2 for single selection and 1 otherwise.
     */
    @Override
    protected ViewModel createViewModelFactory() {
        ListViewModelParams f = new ListViewModelParams();
        f.setParentId(getParentId());
        f.setSelectedItemId(getSelectedItemId());

        f.setChildOfDetail(isChildOfDetail());
        f.setAddAllItemsOption(getAddAllItemsOption());
        if (isSingleSelection()) {
            f.setSelectionType(2);
        } else {
            f.setSelectionType(1);
        }

        // getConstructor finds only public constructors, so the view model class needs a public
        // (Application, ListViewModelParams) constructor. Reflection failures are printed and
        // yield null.
        try {
            android.support.v4.media.session.b_2.a(getViewModelClass().getConstructor(Application.class, ListViewModelParams.class)
                    .newInstance(getActivity().getApplication(), f));
            if (getMainDetailName().equalsIgnoreCase("")) {
                return null;
            }
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }
        throw null;
    }

    protected Class getViewModelClass() {
        return ListViewModel.class;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        getListViewModel();
    }

    /**
     * Only the menu owner inflates items, and search is wired only when the menu is enabled and
     * the list is not in pick mode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (isMenuOwner()) {
            inflater.inflate(getMenuResId(), menu);
            if (menuEnabled && !isPickMode()) {
                setupSearchMenu(menu);
            }
        }
    }

    public void setGroupEnabled(ViewGroup group, boolean enabled) {
        ViewUtils.setEnabled(group, enabled);
    }

    public boolean isSingleSelection() {
        return singleSelection;
    }

    public boolean hasSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Inside a tab, only the list on the current page adds menu items, so lists on other pages add
     * none. The cast requires the tab item's parent to be a DetailTabFragment.
     */
    private boolean isMenuOwner() {
        if (getParentFragment() != null && getParentFragment() instanceof TabItemFragment) {
            TabItemFragment parentTabItem = (TabItemFragment) this.getParentFragment();
            Fragment parentFragment = parentTabItem.getParentFragment();
            DetailTabFragment tabs = (DetailTabFragment) parentFragment;
            if (tabs.getCurrentPage() != parentTabItem.getTabPosition()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when a navigation result is waiting to be handled.
     */
    private boolean hasLoader() {
        if (ensureNavigation() != null) return true;
        return false;
    }

    /**
     * The provider is scoped to this fragment, so the same view model instance is returned across
     * configuration changes.
     */
    private void setupViewModel(ListItem item) {
        AppFragment.ViewModelFactory factory = new AppFragment.ViewModelFactory();
        setViewModel(new ViewModelProvider(this, factory).get(getViewModelClass()));
        android.support.v4.media.session.b_2.a(getViewModel());
        throw null;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The query is always written, so onCreate can read it back after recreation.
        outState.putString("QUERY", query);

        if (recyclerView != null) {
            recyclerView.saveState(outState);
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On confirmation the current selection is reported, handled as edits or additions,
            // and the action mode is closed.
            case requestNotice:
                if (resultCode == Activity.RESULT_OK) {
                    List selectedItems = Lists.newArrayList(recyclerView.getSelectionTracker().getSelection().iterator());
                    onSelectionChanged(selectedItems);
                    handleSelection(selectedItems);
                    if (recyclerView.getActionMode() != null) {
                        recyclerView.getActionMode().getMode().finish();
                    }
                }
                break;
            case requestReload:
                if (resultCode == Activity.RESULT_OK) {
                    String qr = query;
                    refreshAdapter();
                    applyQuery(qr, null);
                }
                break;
            // The selected id comes from the ID extra; 0 is used when it is missing.
            case requestSelect:
                if (resultCode == Activity.RESULT_OK) {
                    List selected = new ArrayList();
                    Long selectedId = data.getLongExtra("ID", 0);
                    selected.add(selectedId);
                    onSelectionChanged(selected);
                    selectSingle(selectedId);
                }
                break;
            default:
                break;
        }
    }

    protected abstract void onListReady();

    /**
     * searchItem is set only by setupSearchMenu, so this must not run before the menu exists;
     * isSearchExpanded guards the same case.
     */
    public void collapseSearch() {
        searchItem.collapseActionView();
    }

    public boolean isSearchExpanded() {
        if (searchItem != null) {
            return searchItem.isActionViewExpanded();
        }
        return false;
    }

    private void setAddItemVisible(boolean visible) {
        if (addItem != null) {
            addItem.setVisible(visible);
        }
    }

    /**
     * The menu must contain R.id.search with a SearchView action view. A nonempty saved query
     * reopens the search with that text without submitting it.
     */
    private void setupSearchMenu(Menu menu) {
        searchItem = menu.findItem(R.id.search);
        addItem = menu.findItem(R.id.add);
        searchView = (SearchView) searchItem.getActionView();
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);

        if (!query.equalsIgnoreCase("")) {
            searchItem.expandActionView();
            searchView.setQuery(query, false);
        }

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing clears the query and reloads the full list, then restores the add
                // button and add menu item and rebuilds the menu.
                if (!keepSearchItemVisible) {
                    item.setVisible(false);
                }
                query = "";

                final String q = query;
                refreshAdapter();
                applyQuery(q, null);
                setFabVisible(isAddEnabled());
                setAddItemVisible(true);
                getActivity().invalidateOptionsMenu();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // While search is open, both ways of adding are hidden.
                setFabVisible(false);
                setAddItemVisible(false);
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                query = newText;

                final String q = query;
                refreshAdapter();
                applyQuery(q, null);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus; filtering has already happened on text change.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            navigateUp();
        }
        // Filter and order set result code 1 or 2 and reload with the current query; order also
        // scrolls back to the top.
        if (itemId == R.id.filter) {
            setResultCode(1);
            String qr = query;
            refreshAdapter();
            applyQuery(qr, null);
            getActivity().invalidateOptionsMenu();
        }
        if (itemId == R.id.order) {
            setResultCode(2);
            String qr = query;
            refreshAdapter();
            applyQuery(qr, null);
            getActivity().invalidateOptionsMenu();
            recyclerView.scrollToTop();
        }

        if (itemId == R.id.go_to_top) {
            // Collapsing the search triggers its collapse listener, which clears the query and
            // reloads before the scroll.
            if (isSearchExpanded()) {
                collapseSearch();
            }
            recyclerView.scrollToTop();
        }

        if (itemId == R.id.list_options) {
            createPresenter();
            createItemPresenter();
            throw null;
        }
        return true;
    }

    public boolean isItemLongClickEnabled() {
        return itemLongClick;
    }

    public void setActionModeActive(boolean actionModeActive) {
        this.actionModeActive = actionModeActive;
    }

    public boolean isActionModeActive() {
        return actionModeActive;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The add button stays hidden while selection action mode is open.
        setActionModeActive(true);
        setFabVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem delete = menu.findItem(R.id.delete);
        if (delete != null) {
            // The delete item's visibility is decided from the current selection each time the
            // action mode is prepared.
            delete.setVisible(isNothingSelected());
        }
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        // Delete asks for confirmation through the notice dialog, and only when canDeleteItems
        // allows it; the actual handling happens in onDialogResult.
        if (itemId == R.id.delete) {
            List ids = Lists.newArrayList(recyclerView.getSelectionTracker().getSelection().iterator());
            if (canDeleteItems(ids)) {
                showNoticeDialog();
            }
            return true;
        }
        // Edit opens the first selected id and closes the action mode.
        if (itemId == R.id.edit) {
            List selected = Lists.newArrayList(recyclerView.getSelectionTracker().getSelection().iterator());
            openSelectedItem((Long) selected.get(0));
            mode.finish();
        }

        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Closing action mode shows the add button again if adding is enabled.
        setActionModeActive(false);
        setFabVisible(isAddEnabled());
    }

    /**
     * Deferred initial load for detail children. It runs the same sequence that onViewCreated runs
     * for other lists: view model setup, pending navigation result, then onListReady.
     */
    @Override
    public void onDetailItemLoaded(@Nullable Object item) {
        android.support.v4.media.session.b_2.a(item);
        onBeforeRequest(null);
        android.support.v4.media.session.b_2.a(item);
        setupViewModel(null);
        handleNavigationAction();
        onListReady();
    }

    @Override
    public void onPageScrollStateChanged(int scrollState) {
    }

    /**
     * When the parent is a TabItemFragment, its position wins over the TAB_POSITION argument.
     */
    public int getTabPosition() {
        if (getParentFragment() != null && getParentFragment() instanceof TabItemFragment) {
            return ((TabItemFragment) getParentFragment()).getTabPosition();
        }
        return tabPosition;
    }
}
