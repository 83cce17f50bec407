/*
 * Tab host fragment that fans callbacks out to its child fragments: page changes, loaded lists and
 * events each go to every child that implements the matching interface. It reads ID, TAB_POSITION
 * and MAIN_FRAGMENT_ID from its arguments and inflates a data-binding layout. The
 * RegisterListFragment marked as main in its own fragment manager serves as the active screen for
 * IDs, edit state and readiness.
 */
package br.com.brarilia.framework.register_and_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.device.ViewUtils;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.BR;
import app.nav.NavFragment;
import pager.PageChangeListener;

public abstract class BaseTabFragment<T> extends NavFragment 
            implements RegisterListCallback, Identifiable, 
                        ListLoadListener, PageChangeListener {

    private androidx.databinding.ViewDataBinding binding;
    private long id;
    // Becomes 2 once a positive ID is passed in the arguments.
    private int mode = 1;
    private int tabPosition;
    private int mainFragmentId;

    @Override
    public Long getId2() {
    	return findActiveFragment().getId2();
    }

    /**
     * Searches the manager this fragment belongs to, not its children; if several fragments are
     * marked main, the last one listed wins, and null is returned when none is.
     */
    protected RegisterListFragment findActiveFragment() {
        RegisterListFragment fragment = null;
        for (androidx.fragment.app.Fragment child : getFragmentManager().getFragments()) {
            if (child instanceof RegisterListFragment) {
                if (((RegisterListFragment) child).isMainFragment()) {
                    fragment = (RegisterListFragment) child;
                }
            }
        }
        return fragment;
    }

    protected abstract int getLayoutRes();

    public int getTabPosition() {
        return tabPosition;
    }

    public androidx.databinding.ViewDataBinding getBinding() {
        return binding;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (androidx.fragment.app.Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof PageChangeListener) {
                ((PageChangeListener) child).onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (androidx.fragment.app.Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof PageChangeListener) {
                ((PageChangeListener) child).onPageSelected(position);
            }
        }
        // When the active screen is not editable, every view under contentContainer is disabled
        // after each page switch.
        if (!findActiveFragment().isEditEnabled()) {
            ViewGroup tabContainer = (ViewGroup) binding.getRoot().findViewById(R.id.contentContainer);
            ViewUtils.setEnabledRecursive(tabContainer, false);
        }
    }

    @Override
    public void onItemsLoaded(List items) {
        for (androidx.fragment.app.Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof ListLoadListener) {
                ((ListLoadListener) child).onItemsLoaded(items);
            }
        }
    }

    @Override
    public void onEvent(Object event) {
        // Pending bindings run before the new item is set; the layout variable item then receives
        // the event before the children are told.
        binding.executePendingBindings();
        binding.setVariable(BR.item, event);
        for (androidx.fragment.app.Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof RegisterListCallback) {
                ((RegisterListCallback) child).onEvent(event);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.list_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The options menu is requested here so that onCreateOptionsMenu inflates list_menu.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // Without an ID argument, or with an ID of 0 or less, mode stays 1; e.g. ID 7 gives
            // mode 2.
            if (getArguments().containsKey("ID")) {
                this.id = getArguments().getLong("ID");
                if (id > 0) {
                    mode = 2;
                }
            }
            // Missing keys read as 0 from the Bundle.
            this.tabPosition = getArguments().getInt("TAB_POSITION");
            this.mainFragmentId = getArguments().getInt("MAIN_FRAGMENT_ID");
        }
        binding = androidx.databinding.DataBindingUtil.inflate(inflater, getLayoutRes(), container, false);
        binding.invalidateAll();
        return binding.getRoot();
    }

    /**
     * Always returns false, so menu items are never consumed here and other handlers still see
     * them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the active main fragment that this tab's view exists.
        findActiveFragment().onChildReady();
    }
}
