/*
 * Subclasses supply the layout, the ViewModel and the data source, and ViewModelFactory routes any
 * requested class to createViewModel. Leaving the screen runs canFinish, hides the keyboard, hides
 * the tabs of a parent TabbedListFragment and calls onFinishing. It then pops the navigation back
 * stack, or finishes the activity when nothing pops. Per-tab lists live in the navigation graph
 * state, keyed by list ID and the shared tab index.
 */
package br.com.brarilia.framework.register_and_list;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.List;

import app.device.KeyboardUtils;
import requests.RequestResult;
import br.com.brarilia.shoppinglist.R;
import app.nav.NavFragment;
import app.nav.StateViewModel;

/**
 * Base fragment for register and list screens. It shares selection state through SharedState and
 * keeps the screen on while it is resumed.
 */
public abstract class BaseFragment extends NavFragment {

    private ViewDataBinding binding;
    private ViewModel viewModel;

    /**
     * Ignores the requested class and always returns createViewModel(); the extras overload
     * delegates, so both creation paths give the same model.
     */
    protected class ViewModelFactory implements ViewModelProvider.Factory {

        public ViewModelFactory() {}

        @Override
        public ViewModel create(Class modelClass) {
            return BaseFragment.this.createViewModel();
        }

        @Override
        public ViewModel create(Class modelClass, CreationExtras extras) {
            return create(modelClass);
        }
    }

    protected boolean canFinish(boolean fromBack) {
        return true;
    }

    protected void clearCheckedItem(boolean notify) {
        if (getStateModel().getValue() != null) {
            // The shared value is cleared only when it is an ItemRef whose index matches a view ID
            // inside this fragment's view; other values stay.
            if (getStateModel().getValue() instanceof ItemRef) {
                ItemRef itemRef = (ItemRef) getStateModel().getValue();
                View item = getView().findViewById(itemRef.getIndex());
                if (item != null) {
                    getStateModel().setValue(null);
                }
            }
        }
    }

    protected abstract RegisterListState createDataSource();

    protected abstract int getLayoutRes();

    protected abstract void onInitView(Bundle savedInstanceState);

    protected abstract ViewModel createViewModel();

    protected void handleBackPress() {
        finishIfAllowed(true);
    }

    /**
     * The keyboard is hidden and the parent is notified before the back stack pops.
     */
    protected void finishIfAllowed(boolean fromBack) {
        if (canFinish(fromBack)) {
            hideKeyboard();
            notifyParentFragment();
            onFinishing();
            if (!NavHostFragment.findNavController(this).popBackStack()) {
                getActivity().finish();
            }
        }
    }

    private void notifyParentFragment() {
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof TabbedListFragment) {
                ((TabbedListFragment) getParentFragment()).hideTabs();
            }
        }
    }

    protected void onFinishing() {

    }

    protected void onNavigationEvent(RequestResult event) {

    }

    /**
     * The data source is created only on the first call, when the shared model has no state yet;
     * later calls reuse it.
     */
    protected RegisterListViewModel getSharedViewModel() {
        RegisterListViewModel sharedModel = (RegisterListViewModel) getViewModel(RegisterListViewModel.class);
        if (sharedModel.getState() == null) {
            sharedModel.setState(createDataSource());
        }
        return sharedModel;
    }

    /**
     * A missing list is created empty and stored for the current tab, so repeated calls with the
     * same ID and tab return the same list, while tab 1 and tab 2 get separate lists.
     */
    protected List getOrCreateList(String listId) {
        List items = (List) getStateFromGraph(listId, getTabIndex());
        if (items == null) {
            items = new ArrayList<>();
            putStateToGraph(listId, items, getTabIndex());
        }
        return items;
    }

    protected ChangeEvent getSelectedItem() {
        return getStateModel().getItem();
    }

    protected int getTabIndex() {
        return getStateModel().getTabIndex();
    }

    /**
     * Scoped to the activity, so every fragment in it sees the same SharedState instance even
     * though a new provider is built on each call.
     */
    protected SharedState getStateModel() {
        return new ViewModelProvider(getActivity()).get(SharedState.class);
    }

    public ViewDataBinding getBinding() {
        return binding;
    }

    public ViewModel getViewModel() {
        return viewModel;
    }

    public void hideKeyboard() {
        KeyboardUtils.hide(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keep-screen-on flag goes on the activity window; it is cleared while this fragment
        // is paused and set again when it resumes.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    protected void onViewReady() {

    }

    /**
     * Back is consumed when isNestedInDialog reports that this fragment sits inside a dialog.
     */
    protected boolean shouldConsumeBack() {
        return isNestedInDialog(this);
    }

    /**
     * Routes back requests through finishIfAllowed with fromBack true, so canFinish can veto them.
     */
    protected void onBackRequested() {
        handleBackPress();
    }

    protected void onEventReceived(StateViewModel state) {

    }

    protected void setCurrentItem2(ChangeEvent item) {
        getStateModel().setItem(item);
    }

    protected void setToolbarTitle(String title) {
        // The toolbar is looked up in the activity layout; screens without one ignore the title.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void setBinding(ViewDataBinding binding) {
        this.binding = binding;
    }

    public void setViewModel(ViewModel viewModel) {
        this.viewModel = viewModel;
    }

}
