/*
 * Base fragment for a detail screen that loads one item through a DetailViewModel, binds it into
 * its own layout and into nested or sibling fragments, validates it and saves it. Arguments read
 * in onCreate set the edition mode, item id, parent id and session flags, and initViewModel copies
 * them into the view model. onViewCreated, or the last call of onAdditionalFragmentReady, wires
 * the LiveData observers. The save action goes through a validation request, a background LoadTask
 * and handleValidation before saveItem. Task status codes and dialog request codes drive which
 * layout is shown and when the screen closes.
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
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.g0_2;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogResultListener;
import model.Record;
import notice.MessageDialog;
import pager.PageChangeListener;
import resources.BindingIds;
import resources.Ids;
import resources.Menus;
import resources.Strings;
import task.TaskStatus;
import util.ViewUtils;
import y2.NavController;

public abstract class DetailFragmentBase<T> extends br.com.brarilia.framework.register_and_list.AppFragment
        implements ItemIdProvider, DialogResultListener, PageChangeListener, LifecycleObserver {

    /**
     * Runs prepareValidation off the main thread and hands the result to handleValidation on the
     * main thread, so subclasses can do slow checks before the item is validated.
     */
    class LoadTask extends AsyncTask<String, Void, ValidationData> {

        public LoadTask() {

        }

        @Override
        protected ValidationData doInBackground(final String... params) {

            // Reads the current item and mode at execution time, so whatever the bound views have
            // written into the item by then is what gets validated.
            return prepareValidation(getItemData(), getEditionMode());
        }

        @Override
        protected void onPostExecute(final ValidationData validationData) {

            super.onPostExecute(validationData);
            // Runs on the main thread, which handleValidation needs because it touches fragments
            // and the view pager.
            handleValidation(validationData);
        }
    }

    private boolean canDelete = true;
    private boolean canSave = true;
    private ViewGroup contentContainer;
    private String originalTitle;
    private ViewGroup secondaryContainer;
    private ViewGroup thirdContainer;
    private ViewGroup errorContainer;
    private ViewGroup emptyContainer;
    /**
     * Created in ensureNavigation on each resume and removed in onPause; that pairing keeps
     * listeners from piling up on the NavController.
     */
    private NavController.a_2 backCallback;
    /**
     * Zero until first filled from the NavController's current destination; kept across recreation
     * through the saved state.
     */
    private int destinationId;
    private long itemId;
    private boolean fabEnabled = true;
    private boolean hasSavedState;
    /**
     * 1 by default and 2 once an item id above zero is given; restored from the saved state after
     * recreation.
     */
    private int editionMode;
    private int editionOrigin;
    private int returnNewIdToView;
    private String requester;
    private boolean returnItemEditionInfo;
    /**
     * Compared with 2 in onItemLoaded: at the default value each load of the item sets the
     * save-requested flag.
     */
    private int mainMode = 2;
    private Long parentId;
    private boolean mainFragment = false;
    /**
     * Counts onAdditionalFragmentReady calls; reset to zero once it reaches expectedFragments so
     * the next round starts fresh.
     */
    private int loadedCount = 0;
    private int expectedFragments = 0;
    private boolean syncItem;
    private int tabPosition;
    private String mainDetailName = "";
    private boolean hasConcurrencyControl;

    /**
     * Embedded fragments skip this step, since they are not destinations of their own.
     */
    private void ensureNavigation() {
        if (!isEmbedded()) {
            if (destinationId == 0) {
                // Captured only once, so a value restored in onCreate is kept instead of being
                // replaced by whatever destination is current now.
                destinationId = NavHostFragment.findNavController(this).getCurrentDestination().getId();
            }
            backCallback = new NavController.a_2() {
            };
            NavHostFragment.findNavController(this).addOnDestinationChangedListener(backCallback);
        }
    }

    private void showCancelDialog() {
        final ConfirmationDialog discardDialog = new ConfirmationDialog();
        discardDialog.setHeading(getString(Strings.cancelTitle));
        discardDialog.setDescription(getString(Strings.cancelMessage));
        // Shares request code 9993 with the discard dialog; onDialogResult treats both alike and
        // calls hideProgress on OK.
        discardDialog.setTargetFragment(this, 9993);
        discardDialog.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    private void showDiscardDialog() {
        final ConfirmationDialog discardDialog = new ConfirmationDialog();
        discardDialog.setHeading(getString(Strings.discardTitle));
        discardDialog.setDescription(getString(Strings.discardMessage));
        discardDialog.setTargetFragment(this, 9993);
        discardDialog.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Only direct children are checked; a list nested deeper does not count.
     */
    private boolean hasChildListFragment() {
        final List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        for (final Fragment fragment : fragments) {
            if (fragment instanceof br.com.brarilia.framework.register_and_list.ListFragmentBase) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks each TabPage in the same FragmentManager to validate the item first, stopping at the
     * first failure and keeping its tab index; only if all pages pass does this fragment's own
     * validate run. For example, with tab 0 valid and tab 1 invalid, position becomes 1, validate
     * is not called, and the parent DetailTabFragment's pager moves to page 1.
     */
    private void handleValidation(final ValidationData valid) {
        boolean isValid = true;
        final Object object = getItemData();
        final List<Fragment> fragments = this.getFragmentManager().getFragments();
        int position = -1;
        for (final Fragment fragment : fragments) {
            if (fragment instanceof TabPage) {
                // Every TabPage found here must also implement ItemBinder, or this cast throws.
                isValid = ((ItemBinder) fragment).isItemValid(object, getEditionMode(), valid);
                if (!isValid) {
                    position = ((TabPage) fragment).getTabIndex();
                    break;
                }
            }
        }
        if (isValid) {
            isValid = validate(object, getEditionMode(), valid);
            if (!isValid) {
                // A failure in this fragment's own rules selects its own tab, as given by the
                // TAB_POSITION argument.
                position = getTabPosition();
            }
        }
        if (isValid) {
            saveItem();
        } else {
            // Without a DetailTabFragment parent, a failed check only skips the save; no page is
            // selected.
            if (position >= 0 && getParentFragment() != null
                    && getParentFragment() instanceof br.com.brarilia.framework.register_and_list.DetailTabFragment) {
                final br.com.brarilia.framework.register_and_list.DetailTabFragment tabFragment = (br.com.brarilia.framework.register_and_list.DetailTabFragment) getParentFragment();
                tabFragment.getViewPager().setCurrentItem(position);
            }
        }
    }

    private void saveItem() {
        // Listeners from sibling fragments are added first, then those from child fragments, and
        // the view model receives them in that order.
        final List listeners = new ArrayList<>();
        collectParentListeners(listeners);
        collectChildListeners(listeners);
        getViewModel().save(listeners).observe(getViewLifecycleOwner(), new Observer<Record>() {
            @Override
            public void onChanged(final Record error) {
                showUnknownError();
            }
        });
    }

    /**
     * Called once the view exists, either from onViewCreated or after all additional fragments
     * report ready; initViewModel must run first because every later step reads getViewModel().
     */
    private void observeViewModel() {
        initViewModel();
        if (!isEmbedded() && !hasChildListFragment()) {
            hideFloatingButton();

        }
        setProgressVisible(false);
        // Creating a blank item is held back while this fragment is the main one in a multi-page
        // tab; onAdditionalFragmentReady does it after the pages are ready.
        if (!isNotLastSubtab()) {
            ensureInitialized();
        }
        getViewModel().itemData.observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(final Object item) {
                getBinding().setVariable(BindingIds.item, item);
                getBinding().n();
                onItemLoaded(item);
            }
        });
        // Resetting the request to false before loading keeps a re-delivered true value, such as
        // after the view is recreated, from starting a second validation.
        getViewModel().getValidationRequest().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean requested) {
                if (requested) {
                    getViewModel().getValidationRequest().n(false);
                    loadAsync();
                }
            }
        });
        onChildReadyBind(editionMode);
        // Registered so onActivityCreateEvent can hide the floating button once the activity
        // reaches ON_CREATE.
        requireActivity().getLifecycle().addObserver(this);
    }

    /**
     * Used when a discard or cancel confirmation is accepted: marking the task monitor cancelled
     * makes onTaskStatus and onItemLoaded ignore later results, and the content layout is hidden.
     */
    private void hideProgress() {
        getTaskMonitor().setCancelled(true);
        contentContainer.setVisibility(View.GONE);
        setLoading(true);
    }

    private void collectParentListeners(final List listeners) {
        for (final Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof ChangeProvider) {
                final ChangeProvider thisFragment = (ChangeProvider) fragment;
                thisFragment.addChanges(listeners);
            }

        }
    }

    private void collectChildListeners(final List listeners) {
        for (final Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof ChangeProvider) {
                final ChangeProvider thisFragment = (ChangeProvider) fragment;
                thisFragment.addChanges(listeners);
            }

        }
    }

    /**
     * The search includes this fragment itself, since it also sits in the parent FragmentManager,
     * so a list among its own children counts too.
     */
    private boolean hasParentListFragment() {
        for (final Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof br.com.brarilia.framework.register_and_list.DetailFragmentBase
                    || fragment instanceof TabPage) {
                if (hasListFragment(fragment.getChildFragmentManager())) {
                    return true;
                }
            }

        }
        return false;
    }

    private boolean hasListFragment(final FragmentManager manager) {
        final List<Fragment> fragments = manager.getFragments();
        for (final Fragment fragment : fragments) {
            if (fragment instanceof br.com.brarilia.framework.register_and_list.ListFragmentBase) {
                return true;
            }
        }
        return false;
    }

    private void hideFloatingButton() {
        final FloatingActionButton fab = getActivity().findViewById(Ids.fab);
        // check if fab is not null to avoid NullPointerException
        if (fab != null) {
            // hide button
            fab.hide();

        }
    }

    /**
     * Requires getParentFragment() to be a DetailTabFragment whenever the MAIN_FRAGMENT argument
     * was true, or the cast throws.
     */
    private boolean isNotLastSubtab() {
        if (isMainFragment()) {
            if (((br.com.brarilia.framework.register_and_list.DetailTabFragment) getParentFragment()).getPageCount() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pushes the loaded item to ItemBinder fragments among both the children and the siblings,
     * between the before and after hooks subclasses can override.
     */
    private void onItemLoaded(final Object item) {
        onBeforeItemLoaded(item);
        for (final Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof ItemBinder) {
                final ItemBinder thisFragment = (ItemBinder) fragment;
                thisFragment.bindItem(item);
            }
        }
        for (final Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof ItemBinder) {
                final ItemBinder thisFragment = (ItemBinder) fragment;
                thisFragment.bindItem(item);
            }
        }
        onAfterItemLoaded(item);
        // Skipped after hideProgress has cancelled the task monitor; otherwise the default main
        // mode of 2 or a pending save request sets the save-requested flag again through
        // requestSave.
        if (!getTaskMonitor().isCancelled() && (getMainMode() == 2
                || getViewModel().isSaveRequested())) {
            requestSave(1001);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onActivityCreateEvent() {
        // Removes itself first so this runs only once per registration.
        requireActivity().getLifecycle().removeObserver(this);
        if (!isEmbedded() && !hasChildListFragment()) {
            hideFloatingButton();
        }
    }

    private void showUnknownError() {
        final MessageDialog infoDialog = new MessageDialog();
        infoDialog.setTitleText(getString(Strings.errorTitle));
        infoDialog.setMessageText("Erro desconhecido");
        infoDialog.setTargetFragment(this, 9994);
        infoDialog.show(getParentFragmentManager(), "NoticeDialogFragment");

    }

    /**
     * Does nothing when hasRelatedList returns false, so the back press neither saves nor closes
     * in that case; by default it returns true.
     */
    private void saveWithRelations() {
        if (hasRelatedList()) {
            final List listeners = new ArrayList<>();
            collectParentListeners(listeners);
            collectChildListeners(listeners);
            getViewModel().saveOnLeave(listeners).observe(getViewLifecycleOwner(), new Observer<Record>() {
                @Override
                public void onChanged(final Record error) {
                    // The screen closes as soon as the leave-save result emits, whatever record it
                    // carries.
                    close();
                }
            });
        }
    }

    private void ensureInitialized() {
        if (getViewModel().getItem() == null) {
            getViewModel().createItem();
        }
    }

    private void launchRelatedRequest(final Long relatedId, final int targetType, final int targetEditionMode,
            final Record targetObject) {
        // Requires onCreate to have run, which sets requester to an empty string when the
        // REQUESTER argument is absent; with no requester, nothing is sent.
        if (!requester.equalsIgnoreCase("")) {
            final EditionResult activity = new EditionResult();
            activity.setRelatedId(relatedId);
            activity.setResultMode(targetType);
            activity.setResultOrigin(targetEditionMode);
            activity.setRecord(targetObject);
            activity.setRequester(requester);
            sendEditionResult(activity);
        }
    }

    @Override
    public Long getCurrentItemId() {
        getCurrentItem();
        // the current item is always null here, so this fails with a NullPointerException
        throw null;
    }

    /**
     * The first main detail to start in a session, with owner id 0 and no MAIN_DETAIL_NAME, claims
     * the session with its own id, and onFinishing gives it back; nested details, which carry a
     * main detail name, never claim it.
     */
    protected void initViewModel() {
        boolean fragmentsAdded = false;
        if (getDetailSession().getOwnerId() == 0 && getMainDetailName().equalsIgnoreCase("")) {
            getDetailSession().setOwnerId(getSessionId());
            fragmentsAdded = true;
        }
        // The ViewModelProvider is scoped to this fragment, so the same view model instance
        // returns after a configuration change.
        setViewModel(new ViewModelProvider(this).get(getViewModelClass()));
        getViewModel().applyEditionMode(getEditionMode());
        // The id is only passed on in mode 2, so a new item in mode 1 never gets an id set here.
        if (getEditionMode() == 2 && itemId > 0) {
            getViewModel().setItemId(itemId);
        }
        getViewModel().setParentId(getParentId());
        getViewModel().setSyncItem(isSyncItem());
        // The key is built from the runtime simple class name, so each subclass reads its own
        // shared list managers.
        getViewModel().setListItemManagers(getSharedObject("LIST_ITEM_MANAGERS_"
                + getClassName()));
        getViewModel().setMainDetail(getMainDetailName().equalsIgnoreCase(""));
        getViewModel().setHasParentList(hasParentListFragment());
        if (!getViewModel().isSessionOwner() && fragmentsAdded) {
            getViewModel().setSessionOwner(fragmentsAdded);
        }
        registerViewModel((br.com.brarilia.framework.register_and_list.DetailViewModel) this.getBaseViewModel());
        observeViewModelState();
        onViewModelInitialized();
    }

    /**
     * Sibling fragments call this when they are ready; when the count reaches expectedFragments,
     * the view model is wired, told again whether a parent list exists now that siblings exist,
     * and given a blank item if it has none. For example, with DETAIL_ADDITIONAL_FRAGMENTS_COUNT
     * of 2, the second call does the work and resets the count to 0.
     */
    public void onAdditionalFragmentReady() {
        loadedCount++;
        if (loadedCount == expectedFragments) {
            observeViewModel();
            getViewModel().setHasParentList(hasParentListFragment());
            ensureInitialized();
            loadedCount = 0;
        }
    }

    protected void onBeforeCreate(final Bundle savedInstanceState) {
    }

    protected boolean hasRelatedList() {
        return true;
    }

    protected boolean validate(final Object obj, final int editionMode, final ValidationData errors) {
        return true;
    }

    /**
     * Only sets the flag on the view model; the code value passed in is not used here.
     */
    protected void requestSave(final int from) {
        getCurrentItem();
        getViewModel().setSaveRequested(true);
    }

    protected ValidationData prepareValidation(final Object objectToBind, final int editionMode) {
        return null;
    }

    public int getMainMode() {
        return mainMode;
    }

    protected br.com.brarilia.framework.register_and_list.DetailViewModel getViewModel() {

        return (br.com.brarilia.framework.register_and_list.DetailViewModel) this.getBaseViewModel();
    }

    public int getEditionMode() {
        return editionMode;
    }

    /**
     * Requires initViewModel to have set the base view model, or this throws.
     */
    protected Object getItemData() {
        return ((br.com.brarilia.framework.register_and_list.DetailViewModel) getBaseViewModel()).getItem();
    }

    public String getMainDetailName() {
        return mainDetailName;
    }

    public Record getCurrentItem() {
        getItemData();
        return null;
    }

    protected int getMenuResId() {
        return Menus.detailMenu;
    }

    public String getClassName() {
        return this.getClass().getSimpleName();
    }

    protected Long getParentId() {
        return parentId;
    }

    protected Bundle getExtraArguments() {
        return null;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    protected Class getViewModelClass() {
        return br.com.brarilia.framework.register_and_list.DetailViewModel.class;
    }

    @Override
    protected void close() {
        finishDetail();
    }

    /**
     * Status 1003 closes the screen through the base close, bypassing interceptAction. For 1001,
     * result code 1 shows the content, -19 adds the concurrency error layout, and any other code
     * adds the save error layout. A null content container means the view is gone, so the update
     * is dropped.
     */
    @Override
    protected void onTaskStatus(final TaskStatus status) {
        super.onTaskStatus(status);
        if (!getTaskMonitor().isCancelled()) {
            if (status.getActionId() == 1003) {
                ViewUtils.hideProgressDialog();
                super.close();
            } else {
                if (status.getActionId() == 1001) {

                    ViewUtils.hideProgressDialog();
                    if (status.getResultCode() == 1) {
                        status.getData();
                        if (contentContainer == null) {
                            return;
                        }
                        contentContainer.setVisibility(View.VISIBLE);
                        setLoading(false);
                    } else {
                        if (status.getResultCode() == -19) {
                            if (contentContainer == null) {
                                return;
                            }
                            contentContainer.setVisibility(View.VISIBLE);
                            // Assumes a layout that has a content layout but no concurrency error
                            // layout is never given code -19, since errorContainer is used without
                            // a null check.
                            errorContainer.setVisibility(View.VISIBLE);

                        } else {
                            if (contentContainer == null) {
                                return;
                            }
                            contentContainer.setVisibility(View.VISIBLE);
                            emptyContainer.setVisibility(View.VISIBLE);

                        }
                        setLoading(false);
                    }
                }
            }
        }
    }

    @Override
    protected g0_2 provideViewModel() {
        return null;
    }

    protected abstract void onChildReadyBind(int editionMode);

    /**
     * Bound to the view lifecycle, so status updates stop when the view is destroyed and resume
     * with the new view.
     */
    protected void observeViewModelState() {
        getTaskMonitor().getStatus().observe(getViewLifecycleOwner(), new Observer<TaskStatus>() {
            @Override
            public void onChanged(final TaskStatus status) {
                onTaskStatus(status);
            }
        });
    }

    /**
     * The floating button is hidden on every scroll unless this fragment hosts a list; the scroll
     * is then passed on to each child that listens for page changes.
     */
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (!hasChildListFragment()) {
            hideFloatingButton();
        }
        for (final Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof PageChangeListener) {
                final PageChangeListener thisFragment = (PageChangeListener) fragment;
                thisFragment.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        }

    }

    public boolean isItemEditable() {
        return getViewModel().isEditable();
    }

    @Override
    public void onPageSelected(final int state) {
        for (final Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof PageChangeListener) {
                final PageChangeListener thisFragment = (PageChangeListener) fragment;
                thisFragment.onPageSelected(state);
            }

        }

    }

    public boolean isDeleteVisible() {
        return canDelete;
    }

    public boolean isSaveVisible() {
        return canSave;
    }

    public boolean isMainFragment() {
        return mainFragment;
    }

    public boolean isSyncItem() {
        return syncItem;
    }

    public void navigateBack() {
        saveWithRelations();
    }

    /**
     * Only raises the validation request; the observer set up in observeViewModel starts the
     * LoadTask that leads to handleValidation and saveItem.
     */
    public boolean onSaveSelected() {
        getViewModel().requestValidation();
        return true;
    }

    protected void onBeforeItemLoaded(final Object item) {
    }

    protected void onLoadingChanged(final boolean reverse) {
        if (!reverse) {
            if (contentContainer != null) {
                ViewUtils.setEnabledRecursively((ViewGroup) getBinding().getRoot().findViewById(Ids.contentLayout), true);
            }
        }
    }

    /**
     * Order matters: the default mode of 1 is set before the arguments are read, and the arguments
     * may then raise it to 2 on a fresh start or replace it with the saved mode on recreation.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeCreate(savedInstanceState);
        setEditionMode(1);
        editionOrigin = 1;
        setRestored(savedInstanceState != null);
        // Pages inside a DetailTabFragment skip their own back callback, leaving back presses to
        // the enclosing tab fragment; the callback is tied to this fragment's lifecycle.
        if (!(getParentFragment() instanceof br.com.brarilia.framework.register_and_list.DetailTabFragment)) {
            final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    handleBack();
                }
            };

            requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
        }
        if (savedInstanceState != null) {
            destinationId = savedInstanceState.getInt("DESTINATION_ID");
            originalTitle = savedInstanceState.getString("ORIGINAL_TITLE");
        }
        if (getArguments() == null) {
            // When no arguments were set, the hosting activity's intent must carry extras, or this
            // throws.
            setArguments(getActivity().getIntent().getExtras().getBundle("BUNDLE"));
        }
        if (getArguments() != null) {
            if (savedInstanceState == null) {
                if (getArguments().containsKey("ID")) {
                    itemId = getArguments().getLong("ID");
                    if (itemId > 0) {
                        setEditionMode(2);
                    }
                }
            } else {
                // On recreation the item id is read again, but the mode comes from the saved
                // state, so it is not recalculated from the id.
                itemId = getArguments().getLong("ID");
                editionMode = savedInstanceState.getInt("EDITION_MODE");
            }
            if (getEditionMode() == 2) {
                if (getArguments().containsKey("EDITION_ORIGIN")) {
                    editionOrigin = getArguments().getInt("EDITION_ORIGIN");
                }
            }
            if (getArguments().containsKey("RETURN_NEW_ID_TO_VIEW")) {
                returnNewIdToView = getArguments().getInt("RETURN_NEW_ID_TO_VIEW");
            }
            requester = getArguments().getString("REQUESTER", "");
            returnItemEditionInfo = getArguments().getBoolean("RETURN_ITEM_EDITION_INFO", false);
            parentId = getArguments().getLong("PARENT_ID", 0);
            if (getArguments().containsKey("MAIN_FRAGMENT")) {
                mainFragment = getArguments().getBoolean("MAIN_FRAGMENT");
                // The additional fragment count is read only together with MAIN_FRAGMENT;
                // otherwise it stays 0.
                expectedFragments = getArguments().getInt("DETAIL_ADDITIONAL_FRAGMENTS_COUNT");
            }
            syncItem = getArguments().getBoolean("SYNC_ITEM", true);
            tabPosition = getArguments().getInt("TAB_POSITION", 0);
            mainDetailName = getArguments().getString("MAIN_DETAIL_NAME", "");
            hasConcurrencyControl = getArguments().getBoolean("HAS_CONCURRENCY_CONTROL", false);
        }
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isEmbedded()) {

            inflater.inflate(getMenuResId(), menu);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Each container may be null when the layout lacks that id, which is why the buttons below
        // are wired only when their layout exists.
        setBinding(DataBindingUtil.inflate(inflater, getLayoutId(), container, false));
        getBinding().j();
        contentContainer = getBinding().getRoot().findViewById(Ids.contentLayout);
        secondaryContainer = getBinding().getRoot().findViewById(Ids.secondaryLayout);
        thirdContainer = getBinding().getRoot().findViewById(Ids.tertiaryLayout);
        errorContainer = getBinding().getRoot().findViewById(Ids.concurrencyErrorLayout);
        emptyContainer = getBinding().getRoot().findViewById(Ids.saveErrorLayout);
        if (errorContainer != null) {
            ((TextView) errorContainer.findViewById(Ids.concurrencyErrorButton)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    showDiscardDialog();
                }
            });
        }
        if (emptyContainer != null) {
            ((TextView) emptyContainer.findViewById(Ids.saveErrorButton)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    showCancelDialog();
                }
            });
        }
        return getBinding().getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        super.onOptionsItemSelected(item);
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            navigateBack();
            return true;
        } else if (id == Ids.actionSave) {
            onSaveSelected();
            return true;
        } else if (id == Ids.actionDelete) {
            final MessageDialog infoDialog = new MessageDialog();
            infoDialog.setRequestCode(9991);
            infoDialog.setTitleText(getString(Strings.deleteTitle));
            infoDialog.setMessageText(getString(Strings.deleteMessage));
            infoDialog.setTargetFragment(this, 9991);
            infoDialog.show(getParentFragmentManager(), "NoticeDialogFragment");
            return true;
        } else if (id == Ids.actionConcurrency) {
            showHelpDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (backCallback != null) {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(backCallback);
        }
    }

    /**
     * The menu must contain the save and delete items, since findItem results are used without
     * null checks; only the concurrency item is optional. Delete is hidden in mode 1 whatever
     * isDeleteVisible returns.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        int currentId = Ids.actionSave;
        menu.findItem(currentId).setVisible(isSaveVisible());
        menu.findItem(currentId).setEnabled(isItemEditable());
        currentId = Ids.actionDelete;
        menu.findItem(currentId).setVisible(isDeleteVisible());
        menu.findItem(currentId).setEnabled(isItemEditable());
        if (getEditionMode() == 1) {
            menu.findItem(currentId).setVisible(false);
        }
        final MenuItem concurrencyItem = menu.findItem(Ids.actionConcurrency);
        if (concurrencyItem != null) {
            concurrencyItem.setVisible(hasConcurrencyControl);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ensureNavigation();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("DESTINATION_ID", destinationId);
        outState.putString("ORIGINAL_TITLE", originalTitle);
        outState.putInt("EDITION_MODE", editionMode);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The main fragment of a multi-page tab waits for onAdditionalFragmentReady instead of
        // wiring the view model here.
        if (!isNotLastSubtab()) {
            observeViewModel();
        }
    }

    protected void onAfterItemLoaded(final Object item) {
    }

    protected void showHelpDialog() {
        final ConcurrencyInfoDialog about = new ConcurrencyInfoDialog();
        about.setTargetFragment(this, 9992);
        about.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    @Override
    protected void handleBack() {
        navigateBack();
    }

    @Override
    protected void onFinishing() {
        super.onFinishing();
        // The session is freed only by the main detail that claimed it in initViewModel, so nested
        // details cannot clear another fragment's ownership.
        if (getDetailSession().getOwnerId() != 0) {
            if (getMainDetailName().equalsIgnoreCase("")) {
                if (getViewModel().isSessionOwner()) {
                    getDetailSession().setOwnerId(0);
                }
            }
        }
    }

    protected boolean interceptAction(final int targetActionId) {
        getCurrentItem();
        return false;
    }

    /**
     * Subclasses can return true from interceptAction to take over action 1003 and stop the close.
     */
    protected void finishDetail() {
        if (!interceptAction(1003)) {
            super.close();
        }

    }

    /**
     * 9993 is the discard or cancel confirmation, 9994 the unknown-error notice, and 9991 the
     * delete confirmation; any other code or a non-OK result does nothing.
     */
    @Override
    public void onDialogResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 9993) {
            if (resultCode == Activity.RESULT_OK) {
                hideProgress();
            }
            return;
        }
        if (requestCode == 9994 && resultCode == Activity.RESULT_OK) {
            close();
            return;
        }
        if (requestCode == 9991) {
            if (resultCode == Activity.RESULT_OK) {
                // The id is captured before closing; the delete result reaches the requester as
                // mode 3 with origin 0 and no record.
                final Long relatedId = itemId;
                getCurrentItem();
                launchRelatedRequest(relatedId, 3,
                        0, null);
                close();
            }
        }

    }

    public void loadAsync() {
        new LoadTask().execute();
    }

    protected void setEditionMode(final int mode) {
        editionMode = mode;
    }

    /**
     * Also refreshes the options menu, so onPrepareOptionsMenu reads the new state of the view
     * model.
     */
    public void setLoading(final boolean flag) {
        getViewModel().setLoadingState(flag);
        ViewUtils.setEnabledRecursively((ViewGroup) getBinding().getRoot(), flag);
        getActivity().invalidateOptionsMenu();
        onLoadingChanged(flag);
    }

    public void setRestored(final boolean restored) {
        hasSavedState = restored;
    }

}
