/*
 * Base fragment for a screen that creates or edits one record. onCreate reads the record id,
 * parent id, requester and display options from the arguments, choosing new mode (1) or edit mode
 * (2). setupObservers builds the ViewModel in configureViewModel, then sends each loaded item to
 * the binding and to the RegisterListCallback fragments around it. When this is the main fragment
 * of a pager with more than one page, setup waits until onChildReady has been called
 * additionalFragmentsCount times. When the state LiveData turns true, ProcessTask runs loadRecord
 * off the UI thread, and handleResult checks the result before persistEntry saves it and queues a
 * ChangeEvent. Dialog answers come back through onActivityResult3, keyed by request codes 9991,
 * 9993 and 9994.
 */
package br.com.brarilia.framework.register_and_list;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AlertDialogFragment;
import app.base.ActivityResultListener;
import base.BaseRecord;
import model.WrappedEntity;
import pager.PageChangeListener;
import requests.RequestResult;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.BR;
import app.device.TextFormatter;
import app.device.ViewUtils;

public abstract class RegisterListFragment<T> extends BaseFragment
        implements Identifiable, ActivityResultListener, PageChangeListener, LifecycleObserver {

    /**
     * Looked up from the inflated binding in onCreateView; each one is null when the layout has no
     * view with that id.
     */
    private ViewGroup contentContainer;
    private ViewGroup loadingContainer;
    private ViewGroup progressContainer;
    private ViewGroup emptyContainer;
    private ViewGroup errorContainer;

    /**
     * Read from the "REQUESTER" argument with "" as default; while it is empty, queueChangeRequest
     * posts nothing.
     */
    private String requester;

    private boolean restored;
    /**
     * Counts onChildReady calls and goes back to 0 once it reaches additionalFragmentsCount, so
     * the deferred setup can run again later.
     */
    private int counter = 0;
    private int additionalFragmentsCount = 0;
    private Long parentId;

    /**
     * Added in onResume and removed in onPause, so at most one instance is registered with the
     * NavController while this fragment is resumed.
     */
    private NavController.OnDestinationChangedListener navigationListener;
    /**
     * Captured once from the current destination and kept across recreation through
     * onSaveInstanceState, so later title updates only match this screen.
     */
    private int destinationId;
    private String originalTitle;

    /**
     * Control whether the confirm and delete menu items are shown; enabling follows the view
     * model's editable flag instead.
     */
    private boolean canEditVisible = true;
    private boolean canDeleteVisible = true;
    private boolean unusedFlag = true;

    /**
     * With the value 2, notifyChildren calls requestRefresh(1001) after every item change until
     * the shared model is finished.
     */
    private int defaultMode = 2;
    private int tabPosition;
    /**
     * 1 means a new record and 2 means an existing one; onCreate sets 2 only when the "ID"
     * argument is greater than zero, or restores the value from saved state.
     */
    private int editionMode;
    private int editionOrigin;
    private long recordId;
    /**
     * When greater than zero, the id of a newly saved record is posted to the state model as an
     * ItemRef with this index.
     */
    private int newIdReturnTarget;

    private boolean returnItemEditionInfo;
    private boolean syncItem;
    private boolean hasConcurrencyControl;
    private boolean mainFragment = false;
    private String mainDetailName = "";

    /**
     * Runs only when isListEnabled; listeners from the parent manager are collected first, then
     * those from the child manager, and any emission from the delete call triggers back
     * navigation.
     */
    private void reloadItems() {
        if (isListEnabled()) {
            List<ListLoadListener> listeners = new ArrayList<>();
            collectParentListeners(listeners);
            collectChildListeners(listeners);
            getViewModel2().deleteItemsAsync(listeners).observe(getViewLifecycleOwner(), new Observer<BaseRecord>() {
                @Override
                public void onChanged(BaseRecord event) {
                    handleBackPress();
                }
            });
        }
    }

    /**
     * The group and kind codes tell the requester what happened: persistEntry sends (2,0) after an
     * edit and (1,1) after a create, and a confirmed delete sends (3,0).
     */
    private void queueChangeRequest(Long itemId, int requestCode, int changeCode, BaseRecord record) {
        if (!requester.equalsIgnoreCase("")) {
            ChangeEvent changeEvent = new ChangeEvent();
            changeEvent.setId(itemId);
            changeEvent.setGroup(requestCode);
            changeEvent.setKind(changeCode);
            changeEvent.setItem(record);
            changeEvent.setLabel(requester);
            changeEvent.setFlag(1);
            setCurrentItem2(changeEvent);
        }
    }

    /**
     * The destination id and label are read only while destinationId is still 0, so a value
     * restored from saved state is kept. The listener resets the toolbar title whenever navigation
     * returns to this destination.
     */
    private void registerNavigationListener() {
        if (!shouldConsumeBack()) {
            if (destinationId == 0) {
                destinationId = NavHostFragment.findNavController(this).getCurrentDestination().getId();
                originalTitle = NavHostFragment.findNavController(this).getCurrentDestination().getLabel().toString();
            }
            this.navigationListener = new NavController.OnDestinationChangedListener() {
                @Override
                public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                    if (destination.getId() == destinationId) {
                        setToolbarTitle(buildTitle(getEditionMode()));
                    }
                }
            };
            NavHostFragment.findNavController(this).addOnDestinationChangedListener(navigationListener);
        }
    }

    /**
     * Uses request code 9993, the same as showExitDialog, so confirming either dialog ends in
     * confirmDiscard.
     */
    private void showCancelDialog() {
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setMessage2(getString(R.string.cancelDialogMessage));
        dialog.setOptionMessage(getString(R.string.cancelDialogOption));
        dialog.setTargetFragment(this, 9993);
        dialog.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    private void showExitDialog() {
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setMessage2(getString(R.string.exitDialogMessage));
        dialog.setOptionMessage(getString(R.string.exitDialogOption));
        dialog.setTargetFragment(this, 9993);
        dialog.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * True as soon as any child fragment is an AbstractListFragment; this decides whether the
     * floating action button may be hidden.
     */
    private boolean hasOpenDialog() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof AbstractListFragment) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing or non-positive id in the emitted record counts as a failed save and shows the
     * generic error. Example: a new record saved with id 42 and newIdReturnTarget 3 posts
     * ItemRef(index 3, id 42), queues ChangeEvent(42, group 1, kind 1), then goes back if
     * shouldReturnAfterSave allows it.
     */
    private void persistEntry() {
        List<ListLoadListener> listeners = new ArrayList<>();
        collectParentListeners(listeners);
        collectChildListeners(listeners);
        getViewModel2().saveItemsAsync(listeners).observe(getViewLifecycleOwner(), new Observer<BaseRecord>() {
            @Override
            public void onChanged(BaseRecord event) {
                if (event != null && event.getId() != null && event.getId() > 0) {
                    if (newIdReturnTarget > 0) {
                        ItemRef ref = new ItemRef();
                        ref.setIndex(newIdReturnTarget);
                        ref.setId(event.getId());
                        getStateModel().setValue(ref);
                    }
                    if (getEditionMode() == 2) {
                        queueChangeRequest(event.getId(), 2, 0, event);
                    } else {
                        queueChangeRequest(event.getId(), 1, 1, event);
                    }
                    if (shouldReturnAfterSave(event)) {
                        handleBackPress();
                    }
                } else {
                    showUnknownError();
                }
            }
        });
    }

    /**
     * The fragment's own isDiscardAllowed check runs first. Then each BaseTabFragment in the same
     * manager is asked through RegisterListCallback, and the first refusal stops the loop and
     * records that fragment's tab. On refusal with a TabbedListFragment parent, the pager jumps to
     * that tab; for example, a tab at position 2 refusing calls setCurrentItem(2). With no refusal
     * the record is saved.
     */
    private void handleResult(BaseConfig config) {
        boolean canPersist = true;
        BaseRecord oldItem = (BaseRecord) getSelectedItem2();
        int targetTabPosition = -1;
        if (!isDiscardAllowed(oldItem, getEditionMode(), config)) {
            canPersist = false;
            targetTabPosition = getTabPosition();
        }
        if (canPersist) {
            List<Fragment> managedFragments = getFragmentManager().getFragments();
            for (Fragment f : managedFragments) {
                if (f instanceof BaseTabFragment) {
                    RegisterListCallback callback = (RegisterListCallback) f;
                    if (!callback.onOptionSelected(oldItem, getEditionMode(), config)) {
                        canPersist = false;
                        targetTabPosition = ((BaseTabFragment) f).getTabPosition();
                        break;
                    }
                }
            }
        }
        if (canPersist) {
            persistEntry();
        } else {
            if (targetTabPosition >= 0) {
                if (getParentFragment() != null && getParentFragment() instanceof TabbedListFragment) {
                    ((TabbedListFragment) getParentFragment()).getViewPager().setCurrentItem(targetTabPosition);
                }
            }
        }
    }

    /**
     * configureViewModel must run first, because every later getViewModel2 call depends on the
     * ViewModel it installs. A pager's main fragment skips loadIfNeeded here because onChildReady
     * calls it.
     */
    private void setupObservers() {
        configureViewModel();
        if (!shouldConsumeBack() && !hasOpenDialog()) {
            hideFab();
        }
        clearCheckedItem(false);
        if (!isMainFragmentInPager()) {
            loadIfNeeded();
        }
        getViewModel2().itemLiveData.observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object result) {
                getBinding().setVariable(BR.item, result);
                getBinding().executePendingBindings();
                notifyChildren(result);
            }
        });
        getViewModel2().getStateLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean event) {
                if (event) {
                    // Setting the flag back to false before the task starts means a re-delivered
                    // true, for example to an observer registered again after the view is
                    // recreated, does not start a second load.
                    getViewModel2().getStateLiveData().setValue(false);
                    startLoadTask();
                }
            }
        });
        setupDetail(editionMode);
        // The activity lifecycle replays events up to its current state for a newly added
        // observer, so onActivityCreateEvent runs right after this registration.
        requireActivity().getLifecycle().addObserver(this);
    }

    /**
     * Marking the shared model finished makes onNavigationEvent and notifyChildren stop reacting.
     * The content is then hidden and the editor enabled again.
     */
    private void confirmDiscard() {
        getSharedViewModel().setFinished(true);
        contentContainer.setVisibility(View.GONE);
        setEditorVisible(true);
    }

    /**
     * Each ListLoadListener appends its own entries to the shared list, so the list order follows
     * fragment order within each manager.
     */
    private void collectParentListeners(List<ListLoadListener> listeners) {
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof ListLoadListener) {
                ((ListLoadListener) fragment).onItemsLoaded(listeners);
            }
        }
    }

    private void collectChildListeners(List<ListLoadListener> listeners) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof ListLoadListener) {
                ((ListLoadListener) fragment).onItemsLoaded(listeners);
            }
        }
    }

    /**
     * Looks inside the child managers of every RegisterListFragment or BaseTabFragment beside this
     * one, this fragment included, for an AbstractListFragment; the result is passed to the view
     * model's setNew.
     */
    private boolean hasNestedDialog() {
        List<Fragment> parentFragments = getParentFragmentManager().getFragments();
        for (Fragment parent : parentFragments) {
            if (parent instanceof RegisterListFragment || parent instanceof BaseTabFragment) {
                if (containsDialog(parent.getChildFragmentManager())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean containsDialog(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof AbstractListFragment) {
                return true;
            }
        }
        return false;
    }

    private void hideFab() {
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        if (fab != null) {
            fab.hide();
        }
    }

    /**
     * Removes itself on the first call, so one registration makes this run at most once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onActivityCreateEvent() {
        requireActivity().getLifecycle().removeObserver(this);
        if (!shouldConsumeBack() && !hasOpenDialog()) {
            hideFab();
        }
    }

    /**
     * Requires the parent to be a TabbedListFragment whenever mainFragment is true, because the
     * cast is not checked.
     */
    private boolean isMainFragmentInPager() {
        return isMainFragment() && ((TabbedListFragment) getParentFragment()).getPageCount() > 1;
    }

    /**
     * Order of steps: the onItemLoaded hook, then child callbacks, then callbacks in the parent
     * manager, then the onDataReady hook. A refresh is requested last, only when the shared model
     * is not finished and either defaultMode is 2 or the view model is already closed.
     */
    private void notifyChildren(Object item) {
        onItemLoaded(item);
        List<Fragment> managedFragments = getChildFragmentManager().getFragments();
        for (Fragment af : managedFragments) {
            if (af instanceof RegisterListCallback) {
                RegisterListCallback callback = (RegisterListCallback) af;
                callback.onEvent(item);
            }
        }
        List<Fragment> parentFragments = getParentFragmentManager().getFragments();
        for (Fragment pf : parentFragments) {
            if (pf instanceof RegisterListCallback) {
                ((RegisterListCallback) pf).onEvent(item);
            }
        }
        onDataReady(item);
        if (!getSharedViewModel().isFinished() && (getDefaultMode() == 2 || getViewModel2().isClosed())) {
            requestRefresh(1001);
        }
    }

    private void showUnknownError() {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setDialogTitle(getString(R.string.unknownErrorTitle));
        // Request code 9994 sends an OK answer back to handleBackPress through onActivityResult3.
        dialogFragment.setDialogMessage("Erro desconhecido");
        dialogFragment.setTargetFragment(this, 9994);
        dialogFragment.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Loads only while the view model has no item, so a ViewModel that survived recreation is not
     * reloaded.
     */
    private void loadIfNeeded() {
        if (getViewModel2().getItem() == null) {
            getViewModel2().loadAsync();
        }
    }

    protected abstract void setupDetail(int mode);

    public abstract String getRecordName();

    /**
     * handleRequest returns false by default, so the base back handling runs unless a subclass
     * takes request 1003.
     */
    protected void finishIfNotHandled() {
        if (!handleRequest(1003)) {
            super.handleBackPress();
        }
    }

    /**
     * Each call creates a new AsyncTask, because an AsyncTask instance can be executed only once.
     */
    public void startLoadTask() {
        new ProcessTask().execute(new String[0]);
    }

    @Override
    public Long getId2() {
        return getSelectedRecord().getId();
    }

    protected void setEditionMode(int mode) {
        this.editionMode = mode;
    }

    /**
     * The menu is invalidated so onPrepareOptionsMenu updates the enabled state of confirm and
     * delete. onEditorToggled may then re-enable parts of the tree.
     */
    public void setEditorVisible(boolean visible) {
        getViewModel2().setEditable(visible);
        ViewUtils.setEnabledRecursive((ViewGroup) getBinding().getRoot(), visible);
        getActivity().invalidateOptionsMenu();
        onEditorToggled(visible);
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    /**
     * Example with additionalFragmentsCount 2: the first call raises counter to 1, and the second
     * raises it to 2, which runs setup, recomputes setNew, loads if needed and resets the counter.
     */
    public void onChildReady() {
        counter++;
        if (counter == additionalFragmentsCount) {
            setupObservers();
            getViewModel2().setNew(hasNestedDialog());
            loadIfNeeded();
            counter = 0;
        }
    }

    /**
     * Only a top-level fragment (empty mainDetailName) takes the state model's owner key, and only
     * while the key is 0, storing its own hashCode. onFinishing gives the key back.
     * ViewModelProvider(this) scopes the ViewModel to this fragment. The children list is keyed by
     * "LIST_ITEM_MANAGERS_" plus getRecordName(). The saving flag is only ever turned on here.
     */
    protected void configureViewModel() {
        boolean isSaving = false;
        if ((getStateModel().getOwnerKey() == 0) && getMainDetailName().equalsIgnoreCase("")) {
            getStateModel().setOwnerKey(hashCode());
            isSaving = true;
        }
        setViewModel(new ViewModelProvider(this).get(getViewModelClass()));
        getViewModel2().setMode(getEditionMode());
        if (getEditionMode() == 2) {
            if (recordId > 0) {
                getViewModel2().setItemId(recordId);
            }
        }
        getViewModel2().setKey(getParentId());
        getViewModel2().setLoaded(isSyncItem());
        getViewModel2().setChildren(getOrCreateList("LIST_ITEM_MANAGERS_" + getRecordName()));
        getViewModel2().setFlagged(getMainDetailName().equalsIgnoreCase(""));
        getViewModel2().setNew(hasNestedDialog());
        if (!getViewModel2().isSaving() && isSaving) {
            getViewModel2().setSaving(isSaving);
        }
        setViewModel(getViewModel());
        observeStatus();
        onViewReady();
    }

    protected void onPrepareState(Bundle savedInstanceState) {
    }

    protected boolean isListEnabled() {
        return true;
    }

    /**
     * Once closed is set, notifyChildren requests a refresh on every later item change whatever
     * defaultMode is.
     */
    protected void requestRefresh(int requestCode) {
        getSelectedRecord();
        getViewModel2().setClosed(true);
    }

    /**
     * Posted to the UI thread so background work can call it.
     */
    protected void showErrorMessage(TextInputLayout layout, String message) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                TextFormatter.showError(layout, message, R.style.inputError);
            }
        });
    }

    protected void applyErrorStyle(TextInputLayout layout) {
        TextFormatter.resetErrorState(layout, R.style.inputNormal);
    }

    /**
     * Called on the ProcessTask background thread; the value returned goes unchanged to
     * handleResult and on to the callbacks, null by default.
     */
    protected BaseConfig loadRecord(Object item, int mode) {
        return null;
    }

    protected boolean isDiscardAllowed(Object item, int mode, BaseConfig config) {
        return true;
    }

    public int getDefaultMode() {
        return defaultMode;
    }

    protected DataViewModel getViewModel2() {
        return (DataViewModel) getViewModel();
    }

    public int getEditionMode() {
        return editionMode;
    }

    protected Object getSelectedItem2() {
        return ((DataViewModel) getViewModel()).getItem();
    }

    public String getMainDetailName() {
        return mainDetailName;
    }

    /**
     * A WrappedEntity is unwrapped. Any other item is cast to BaseRecord, so an item of another
     * type throws ClassCastException.
     */
    public BaseRecord getSelectedRecord() {
        if (getSelectedItem2() instanceof WrappedEntity) {
            WrappedEntity r = (WrappedEntity) getSelectedItem2();
            return r.unwrap();
        } else {
            return (BaseRecord) getSelectedItem2();
        }
    }

    protected int getMenuResId() {
        return R.menu.record_menu;
    }

    @Override
    protected void handleBackPress() {
        finishIfNotHandled();
    }

    protected Long getParentId() {
        return parentId;
    }

    /**
     * Ignored once the shared model is finished. For request 1001, result 1 shows the content, -19
     * shows the empty state and every other code shows the error state; both of the latter lock
     * editing. Layouts with a contentContainer must also have the empty and error containers.
     * Request 1003 leaves through super.handleBackPress, skipping finishIfNotHandled.
     */
    @Override
    protected void onNavigationEvent(final RequestResult event) {
        super.onNavigationEvent(event);
        if (!getSharedViewModel().isFinished()) {
            switch (event.getRequestCode()) {
                case 1001:
                    ViewUtils.dismissDialog();
                    switch (event.getResultCode()) {
                        case 1:
                            event.getData();
                            if (contentContainer != null) {
                                contentContainer.setVisibility(View.VISIBLE);
                            }
                            break;
                        case -19:
                            if (contentContainer != null) {
                                contentContainer.setVisibility(View.VISIBLE);
                                emptyContainer.setVisibility(View.VISIBLE);
                                setEditorVisible(false);
                            }
                            break;
                        default:
                            if (contentContainer != null) {
                                contentContainer.setVisibility(View.VISIBLE);
                                errorContainer.setVisibility(View.VISIBLE);
                                setEditorVisible(false);
                            }
                            break;
                    }
                    break;
                case 1003:
                    ViewUtils.dismissDialog();
                    super.handleBackPress();
            }
        }
    }

    protected Bundle createExtras() {
        return null;
    }

    @Override
    protected ViewModel createViewModel() {
        return null;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    /**
     * The floating action button is hidden unless a list fragment is open as a child, then the
     * scroll is forwarded to child PageChangeListeners.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (!hasOpenDialog()) {
            hideFab();
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof PageChangeListener) {
                PageChangeListener listener = (PageChangeListener) f;
                listener.onPageScrolled(position, offset, offsetPixels);
            }
        }
    }

    /**
     * The prefix follows the current edition mode: in mode 1 the new-record string is joined to
     * the label with a space, and in any other mode the edit string is used.
     */
    protected String buildTitle(int mode) {
        if (getEditionMode() == 1) {
            return getString(R.string.newRecordTitle) + " " + originalTitle;
        }
        return getString(R.string.editRecordTitle) + " " + originalTitle;
    }

    @Override
    public void onPageSelected(int position) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof PageChangeListener) {
                PageChangeListener listener = (PageChangeListener) f;
                listener.onPageSelected(position);
            }
        }
    }

    protected void observeStatus() {
        // Every shared event is cast to RequestResult, so only that type may be posted there.
        getSharedViewModel().getEvents().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object event) {
                onNavigationEvent((RequestResult) event);
            }
        });
    }

    public String getRequester() {
        return requester;
    }

    public boolean isEditEnabled() {
        return getViewModel2().isEditable();
    }

    public boolean canDelete() {
        return canDeleteVisible;
    }

    public boolean canEdit() {
        return canEditVisible;
    }

    public boolean isMainFragment() {
        return mainFragment;
    }

    public boolean isSyncItem() {
        return syncItem;
    }

    /**
     * Edition mode starts at 1 and is switched to 2 only by a positive "ID" argument; for example,
     * ID 15 gives edit mode and ID 0 keeps new mode. After recreation the mode comes from saved
     * state instead. Back presses are intercepted only outside a TabbedListFragment, and they lead
     * through onBackRequested to onSaveRequested. Without arguments, the activity intent's
     * "BUNDLE" extra is used. The fragment count is read only when "MAIN_FRAGMENT" is present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepareState(savedInstanceState);
        setEditionMode(1);
        editionOrigin = 1;
        setRestored((savedInstanceState != null));
        if (!(getParentFragment() instanceof TabbedListFragment)) {
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    onBackRequested();
                }
            };
            requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
        }
        if (savedInstanceState != null) {
            this.destinationId = savedInstanceState.getInt("DESTINATION_ID");
            this.originalTitle = savedInstanceState.getString("ORIGINAL_TITLE");
        }
        if (getArguments() == null) {
            setArguments(getActivity().getIntent().getExtras().getBundle("BUNDLE"));
        }
        if (getArguments() != null) {
            if (savedInstanceState == null) {
                if (getArguments().containsKey("ID")) {
                    recordId = getArguments().getLong("ID");
                    if (recordId > 0)
                        setEditionMode(2);
                }
            } else {
                editionMode = savedInstanceState.getInt("EDITION_MODE");
                recordId = getArguments().getLong("ID", 0L);
            }
            if (getEditionMode() == 2 && getArguments().containsKey("EDITION_ORIGIN")) {
                editionOrigin = getArguments().getInt("EDITION_ORIGIN");
            }
            if (getArguments().containsKey("RETURN_NEW_ID_TO_VIEW")) {
                newIdReturnTarget = getArguments().getInt("RETURN_NEW_ID_TO_VIEW");
            }
            requester = getArguments().getString("REQUESTER", "");
            returnItemEditionInfo = getArguments().getBoolean("RETURN_ITEM_EDITION_INFO", false);
            parentId = getArguments().getLong("PARENT_ID", 0L);
            if (getArguments().containsKey("MAIN_FRAGMENT")) {
                mainFragment = getArguments().getBoolean("MAIN_FRAGMENT");
                additionalFragmentsCount = getArguments().getInt("DETAIL_ADDITIONAL_FRAGMENTS_COUNT");
            }
            syncItem = getArguments().getBoolean("SYNC_ITEM", true);
            tabPosition = getArguments().getInt("TAB_POSITION", 0);
            mainDetailName = getArguments().getString("MAIN_DETAIL_NAME", "");
            hasConcurrencyControl = getArguments().getBoolean("HAS_CONCURRENCY_CONTROL", false);
        }
        onInitView(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!shouldConsumeBack())
            inflater.inflate(getMenuResId(), menu);
    }

    /**
     * Both empty-state and error-state actions open a confirmation dialog with code 9993. A
     * container that is present must hold its action view, because the view is used without a null
     * check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        setBinding(DataBindingUtil.inflate(inflater, getLayoutRes(), container, false));
        getBinding().invalidateAll();
        contentContainer = getBinding().getRoot().findViewById(R.id.contentContainer);
        loadingContainer = getBinding().getRoot().findViewById(R.id.loadingContainer);
        progressContainer = getBinding().getRoot().findViewById(R.id.progressContainer);
        emptyContainer = getBinding().getRoot().findViewById(R.id.emptyContainer);
        errorContainer = getBinding().getRoot().findViewById(R.id.errorContainer);
        if (emptyContainer != null) {
            final TextView action = emptyContainer.findViewById(R.id.emptyContainerAction);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitDialog();
                }
            });
        }
        if (errorContainer != null) {
            final TextView action = errorContainer.findViewById(R.id.errorContainerAction);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelDialog();
                }
            });
        }
        return getBinding().getRoot();
    }

    /**
     * Home goes through onSaveRequested, confirm starts checkAsync, delete asks for confirmation
     * under code 9991 and concurrency opens the switch dialog under code 9992. Any other id
     * returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onSaveRequested();
            return true;
        } else if (id == R.id.actionConfirm) {
            onNewRequested();
            return true;
        } else if (id == R.id.actionDelete) {
            AlertDialogFragment dialogFragment = new AlertDialogFragment();
            dialogFragment.setRequestCode(9991);
            dialogFragment.setDialogTitle(getString(R.string.deleteDialogTitle));
            dialogFragment.setDialogMessage(getString(R.string.deleteDialogMessage));
            dialogFragment.setTargetFragment(this, 9991);
            dialogFragment.show(getParentFragmentManager(), "NoticeDialogFragment");
            return true;
        } else if (id == R.id.actionConcurrency) {
            showOptionsDialog();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (navigationListener != null) {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(navigationListener);
        }
    }

    /**
     * The delete item stays hidden in new mode whatever canDelete returns, because a record that
     * is not saved yet has nothing to delete.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.actionConfirm);
        if (item != null) {
            item.setVisible(canEdit());
            item.setEnabled(isEditEnabled());
        }
        item = menu.findItem(R.id.actionDelete);
        if (item != null) {
            item.setVisible(canDelete());
            item.setEnabled(isEditEnabled());
            if (getEditionMode() == 1) {
                item.setVisible(false);
            }
        }
        item = menu.findItem(R.id.actionConcurrency);
        if (item != null) {
            item.setVisible(hasConcurrencyControl);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        registerNavigationListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("DESTINATION_ID", destinationId);
        outState.putString("ORIGINAL_TITLE", originalTitle);
        outState.putInt("EDITION_MODE", editionMode);
    }

    /**
     * A pager's main fragment defers setup to onChildReady so its extra fragments are ready first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isMainFragmentInPager()) {
            setupObservers();
        }
    }

    public void onSaveRequested() {
        reloadItems();
    }

    /**
     * Only RESULT_OK acts: 9994 goes back, 9993 discards, and 9991 queues a delete ChangeEvent for
     * recordId before going back. Other codes, 9992 included, are ignored here.
     */
    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 9994:
                if (resultCode == Activity.RESULT_OK) {
                    handleBackPress();
                }
                break;
            case 9993:
                if (resultCode == Activity.RESULT_OK) {
                    confirmDiscard();
                }
                break;
            case 9991:
                if (resultCode == Activity.RESULT_OK) {
                    queueChangeRequest(this.recordId, 3, 0, getSelectedRecord());
                    handleBackPress();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Always returns true; the save itself continues asynchronously in the view model.
     */
    public boolean onNewRequested() {
        getViewModel2().checkAsync();
        return true;
    }

    @Override
    protected void onBackRequested() {
        onSaveRequested();
    }

    protected boolean shouldReturnAfterSave(BaseRecord record) {
        return true;
    }

    /**
     * Gives back the owner key only under the same conditions configureViewModel used to take it:
     * top-level fragment with the saving flag set.
     */
    @Override
    protected void onFinishing() {
        super.onFinishing();
        if ((getStateModel().getOwnerKey() != 0) && getMainDetailName().equalsIgnoreCase("")
                && getViewModel2().isSaving()) {
            getStateModel().setOwnerKey(0);
        }
    }

    protected void onItemLoaded(Object item) {
    }

    /**
     * When editing is locked, the content container's tree is enabled again so its views stay
     * usable.
     */
    protected void onEditorToggled(boolean editable) {
        if (!editable && contentContainer != null) {
            ViewUtils.setEnabledRecursive(getBinding().getRoot().findViewById(R.id.contentContainer), true);
        }
    }

    protected void onDataReady(Object item) {
    }

    protected Class getViewModelClass() {
        return DataViewModel.class;
    }

    protected void showOptionsDialog() {
        SwitchDialogFragment dialogFragment = new SwitchDialogFragment();
        dialogFragment.setTargetFragment(this, 9992);
        dialogFragment.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * The default returns false for every code, leaving back handling to the base class.
     */
    protected boolean handleRequest(int requestCode) {
        getSelectedRecord();
        return false;
    }

    /**
     * doInBackground calls loadRecord off the UI thread, and onPostExecute passes the result to
     * handleResult on the UI thread. The task holds a reference to the enclosing fragment while it
     * runs.
     */
    class ProcessTask extends AsyncTask {
        public ProcessTask() {
        }

        /**
         * Reads the selected item and edition mode from the background thread.
         */
        protected BaseConfig loadInBackground(String... params) {
            // process data in background
            return loadRecord(RegisterListFragment.this.getSelectedItem2(), getEditionMode());
        }

        protected void showResult(BaseConfig result) {
            super.onPostExecute(result);
            RegisterListFragment.this.handleResult(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((BaseConfig) result);
        }
    }

}
