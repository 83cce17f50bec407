/*
 * Hosts a ViewPager whose pages the subclass sets up in initPages, with tabs either in the
 * activity's R.id.tabs layout or in this fragment's own bottom tab layout. Pager scroll and
 * selection events are fanned out to every child fragment that implements PageChangeListener.
 * Toolbar home, the confirm action and the back button are routed to the active
 * RegisterListFragment. Top tabs are wired once, when the activity's lifecycle delivers ON_CREATE
 * to this fragment after its view and adapter exist.
 */
package br.com.brarilia.framework.register_and_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.nav.NavFragment;
import pager.PageChangeListener;
import br.com.brarilia.shoppinglist.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TabbedListFragment extends NavFragment implements PageChangeListener, LifecycleObserver {

    private ViewPager viewPager;
    /**
     * Created in onCreate before initPages runs; its size is the adapter's page count.
     */
    private List pages;
    private TabLayout bottomTabLayout;
    /**
     * Chooses the bottom tab layout in this fragment's view over the activity's tab layout.
     */
    private boolean bottomTabs;
    private TabLayout tabLayout;

    /**
     * Unregisters itself first, so it runs once per registration. Top tabs are wired only in
     * top-tab mode.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onActivityCreateEvent() {
        requireActivity().getLifecycle().removeObserver(this);
        tabLayout = getActivity().findViewById(R.id.tabs);
        if(!isBottomTabs())
            tabLayout.setupWithViewPager(viewPager);
        // Top tabs are shown only for more than one page; with a single page their visibility is
        // left as it was.
        if (viewPager.getAdapter().getCount() > 1 && !isBottomTabs()) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public RegisterListFragment getActiveListFragment() {
        // Returns the last child fragment that is a RegisterListFragment and reports
        // isMainFragment, or null when none does.
        RegisterListFragment activeFragment = null;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof RegisterListFragment) {
                RegisterListFragment listFragment = (RegisterListFragment) fragment;
                if (listFragment.isMainFragment()) {
                    activeFragment = listFragment;
                }
            }
        }
        return activeFragment;
    }

    public class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager context) {
            super(context);
        }


        @Override
        public int getCount() {
            // pages must already exist, which onCreate ensures before the view and adapter are
            // made.
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            throw null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int i) {
            Bundle args = new Bundle();
            throw null;
        }
    }

    public int getPageCount(){
        // 0 before onCreate has created the list.
        if(pages != null)
            return pages.size();
        return 0;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Forwards to every child fragment that implements PageChangeListener, not just the
        // visible page.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(Fragment fragment : fragments){
            if(fragment instanceof PageChangeListener){
                PageChangeListener pageListener = (PageChangeListener) fragment;
                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

    }

    public boolean isBottomTabs() {
        return bottomTabs;
    }

    @Override
    public void onPageSelected(int position) {

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(Fragment fragment : fragments){
            if(fragment instanceof PageChangeListener){
                PageChangeListener pageListener = (PageChangeListener) fragment;
                pageListener.onPageSelected(position);
            }
        }
    }

    public void closeActiveFragment() {
        // Needs a main list fragment among the children; with none, the null result is
        // dereferenced and throws. confirmActiveFragment has the same requirement.
        getActiveListFragment().onSaveRequested();
    }
    public boolean confirmActiveFragment() {
        return getActiveListFragment().onNewRequested();
    }

    protected void onBackPressedClose() {
        closeActiveFragment();
    }

    protected abstract void initPages();

    public void hideTabs() {
        // Top-tab mode needs tabLayout, which is set only once onActivityCreateEvent has run.
        if(isBottomTabs()) {
            bottomTabLayout.setVisibility(View.GONE);
        }
        else
            tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        pages = new ArrayList<>();
        initPages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tabbed_list, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; only home and the confirm action are reported as
        // handled.
        super.onOptionsItemSelected(item);

        int itemId = item.getItemId();
        if(itemId == android.R.id.home){
            closeActiveFragment();
            return true;
        }
        else if(itemId == R.id.actionConfirm){
            // The boolean from onNewRequested is not used.
            confirmActiveFragment();
            return true;
        }


        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered with this fragment as owner, so the dispatcher enables it only while the
        // fragment is started and drops it when the fragment is destroyed. Each resume adds
        // another callback, and the most recently added enabled one handles a back press.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedClose();
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.pager);
        bottomTabLayout = view.findViewById(R.id.bottomTabs);
        // Bottom tabs are wired here because their layout belongs to this fragment's view.
        if(isBottomTabs())
            bottomTabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        // Keeps every page alive: 3 pages give a limit of 2. With 0 or 1 page the value is below
        // 1, and ViewPager raises it to 1.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount() - 1);
        // Pager events go through this fragment's own onPageScrolled and onPageSelected, so
        // overriding those changes the fan-out. Scroll-state changes are ignored.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                TabbedListFragment.this.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                TabbedListFragment.this.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        if (viewPager.getAdapter().getCount() > 1 && isBottomTabs()) {
            bottomTabLayout.setVisibility(View.VISIBLE);
        }
        // This observer removes itself on the first event it receives and does nothing else.
        getActivity().getLifecycle().addObserver(new androidx.lifecycle.LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                owner.getLifecycle().removeObserver(this);
            }
        });
        // Added after the adapter is set because onActivityCreateEvent reads it. A lifecycle
        // already past created replays ON_CREATE to a new observer during this call, so in that
        // case top tabs are wired at once.
        requireActivity().getLifecycle().addObserver(this);
    }
}
