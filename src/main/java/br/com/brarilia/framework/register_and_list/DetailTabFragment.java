/*
 * Hosts detail pages in a ViewPager, with one page per entry in the items list that subclasses
 * fill through loadItems during onCreate. onViewCreated attaches a DetailPagerAdapter built on the
 * child fragment manager, forwards pager scroll callbacks to child fragments, and registers this
 * fragment as an observer of the activity's lifecycle. When the activity's ON_CREATE event
 * arrives, the activity's own tab layout is attached to the pager unless the fragment uses its
 * secondary tabs. Back presses, the home button and the save action all go to whichever child
 * detail fragment reports itself as the main one.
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
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import base.AppFragment;
import framework.R;
import pager.PageChangeListener;

public abstract class DetailTabFragment extends AppFragment implements PageChangeListener, LifecycleObserver {

    /**
     * Created empty in onCreate before loadItems runs, so the adapter's page count is its size
     * from then on.
     */
    private List items;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabLayout secondaryTabLayout;
    /**
     * Read through usesSecondaryTabs to choose which of the two tab layouts is attached to the
     * pager and shown or hidden.
     */
    private boolean useSecondaryTabs;

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    /**
     * Scans every child fragment rather than using the pager position; if several report
     * isMainFragment the last one in the manager's list wins, and null is returned when none does.
     */
    public DetailFragmentBase getActiveDetailFragment() {
        DetailFragmentBase activeFragment = null;

        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        for (Fragment childFragment : childFragments) {
            if (childFragment instanceof DetailFragmentBase) {
                DetailFragmentBase detailFragment = (DetailFragmentBase) childFragment;
                if (detailFragment.isMainFragment())
                    activeFragment = detailFragment;
            }
        }

        return activeFragment;
    }

    public int getItemCount() {
        // Reports 0 before onCreate has created the list.
        return items != null ? items.size() : 0;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    protected abstract void loadItems();

    public boolean usesSecondaryTabs()
    {
        return useSecondaryTabs;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Every child that implements PageChangeListener receives the call, including offscreen
        // pages that are still alive.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        for (Fragment childFragment : childFragments) {
            if (childFragment instanceof PageChangeListener) {
                PageChangeListener pageChangeListener = (PageChangeListener) childFragment;
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
    }

    /**
     * Requires a main detail fragment among the children, because the result of
     * getActiveDetailFragment is used without a null check.
     */
    public void goBack() {
        DetailFragmentBase detailFragment = getActiveDetailFragment();
        detailFragment.navigateUp();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        for (Fragment childFragment : childFragments) {
            if (childFragment instanceof PageChangeListener) {
                PageChangeListener pageChangeListener = (PageChangeListener) childFragment;
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The result is whatever the active fragment's save returns; the menu handler below does not
     * use it.
     */
    public boolean saveCurrentDetail() {
        DetailFragmentBase detailFragment = getActiveDetailFragment();
        return detailFragment.save();
    }

    /**
     * Subclasses can override this to change what the back callback registered in onCreate does.
     */
    protected void handleBackPress() {
        goBack();
    }

    public void hideTabLayout() {
        // Picks the same layout that was attached to the pager, so the visible tabs are the ones
        // hidden.
        TabLayout usedLayout = usesSecondaryTabs() ? secondaryTabLayout : tabLayout;
        usedLayout.setVisibility(View.GONE);
    }

    // Binds the activity's tab layout to the pager once the activity is created, then stops observing.
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onActivityCreateEvent()
    {
        // Removing the observer first makes the binding run once for this fragment.
        requireActivity().getLifecycle().removeObserver(this);
        tabLayout = getActivity().findViewById(R.id.tab_layout);

        if (!usesSecondaryTabs())
            tabLayout.setupWithViewPager(viewPager);

        // Tabs are shown only when there are at least two pages; viewPager is already set because
        // the observer is added at the end of onViewCreated.
        if (viewPager.getAdapter().getCount() > 1 && !usesSecondaryTabs())
            tabLayout.setVisibility(View.VISIBLE);
    }

    public class DetailPagerAdapter extends FragmentStatePagerAdapter {
        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads items directly, so the adapter is valid only after onCreate has created the
            // list.
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            android.support.v4.media.session.b_2.a(items.get(position));
            throw null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();
            android.support.v4.media.session.b_2.a(items.get(position));
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with this fragment as owner, so the callback handles back presses only while
        // the fragment is at least started and is removed when it is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
        // Needed so the framework calls onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        // The list must exist before loadItems so that subclasses can add to it.
        items = new ArrayList();
        loadItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The base result is ignored, and the value returned is decided only by the checks below.
        super.onOptionsItemSelected(item);

        boolean handled = true;
        int itemId = item.getItemId();

        // For example, the home id calls goBack and returns true, the save id saves and returns
        // true, and any other id returns false.
        if (itemId == android.R.id.home) {
            goBack();
        } else if (itemId == R.id.action_save) {
            saveCurrentDetail();
        } else
            handled = false;

        return handled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager);
        secondaryTabLayout = view.findViewById(R.id.secondary_tab_layout);

        if (usesSecondaryTabs())
            secondaryTabLayout.setupWithViewPager(viewPager);

        DetailTabFragment.DetailPagerAdapter adapter = new DetailTabFragment.DetailPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps every page alive; with 4 items the limit is 3. With one item the limit is 0, which
        // ViewPager raises to its default of 1.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount() - 1);

        // The anonymous listener only delegates scroll events to this fragment's forwarding
        // methods; page selection is left unhandled.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DetailTabFragment.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                DetailTabFragment.this.onPageScrollStateChanged(state);
            }
        });

        if (viewPager.getAdapter().getCount() > 1 && usesSecondaryTabs())
            secondaryTabLayout.setVisibility(View.VISIBLE);

        // This observer removes itself on the first event it receives and does nothing else.
        getActivity().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                source.getLifecycle().removeObserver(this);
            }
        });

        // An observer added to an activity that is already created receives ON_CREATE at once, so
        // onActivityCreateEvent runs after the pager and adapter are ready.
        requireActivity().getLifecycle().addObserver(this);
    }
}
