/*
 * Fragment form of the store picker, built on GenericRegisterFragment with a StoreListViewModel.
 * onInitView creates the premium checker, reads the pending-items preference and builds the
 * WearSyncClient, all of which are used later, and it turns off search, reordering, the FAB and
 * selection mode. Each row uses select_store_list_fragment_item, and onBind may write a
 * pending-items count into its subtitle. Opening a row asks the view model to select that store.
 * The done action confirms the choice, resets the client and closes the host activity.
 */
package br.com.brarilia.shoppinglist.store;

import app.ui.GenericRegisterFragment;

import app.dao2.WearSyncClient;

import pelnozo.PremiumManager;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.store.StoreListViewModel;
import app.store.StoreItem;
import app.ui.binding.RadioItemBaseBinding;
import app.nav.StateViewModel;

import app.ui2.AppPreferences;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;

public class SelectStoreListFragment  extends GenericRegisterFragment<StoreItem> {

    /**
     * Created in onInitView; this class only calls resetNetwork on it, through reloadStores.
     */
    private WearSyncClient storeLoader;

    /**
     * True only when the SHOW_STORE_PENDING_ITEMS preference equals 1; it is read once, in
     * onInitView.
     */
    private boolean showPendingItems;

    private PremiumManager accessChecker;

    private void reloadStores(){
        this.storeLoader.resetNetwork();
    }

    @Override
    public void onCreateBinding(ViewDataBinding binding) {
        super.onCreateBinding(binding);
    }

    @Override
    public Class getViewModelClass() {
        return StoreListViewModel.class;
    }

    @Override
    protected void onDataLoaded(){

    }

    @Override
    public void onBind(ViewDataBinding binding, Object row) {
        super.onBind(binding, row);
        StoreItem item = (StoreItem) row;

        TextView descriptionText = ((RadioItemBaseBinding)binding).subtitleView;

        // The subtitle is changed only for premium users who have the preference on; otherwise
        // this method leaves it as it is.
        if (accessChecker.hasAnyPremium() && showPendingItems) {
            // The count shown as pending items is read from the item's getPosition value.
            int count = item.getPosition();

            String pendingItems = "";

            // Examples: a count of 1 gives "1 " plus item_pendente, and 3 gives "3 " plus
            // itens_pendentes. A count of 0 or less hides the view and sets empty text.
            if (count > 0) {
                descriptionText.setVisibility(View.VISIBLE);

                if (count == 1) {
                    pendingItems = count + " " + getString(R.string.item_pendente);
                } else {
                    pendingItems = count + " " + getString(R.string.itens_pendentes);
                }
            }else{
                descriptionText.setVisibility(View.GONE);
            }

            descriptionText.setText(pendingItems);
        }
    }

    @Override
    protected void openDetail(long id) {
        ((StoreListViewModel) getViewModel()).selectStore(id);

        // refreshData runs after selectStore so the reload picks up the store just chosen.
        refreshData();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.store_list_fragment;
    }

    @Override
    protected int getViewTypeAt(int position) {
        return R.layout.select_store_list_fragment_item;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        this.accessChecker = new PremiumManager(getContext());

        // A missing preference falls back to 0, which keeps pending counts hidden.
        this.showPendingItems = AppPreferences.getIntOr(getContext(), "SHOW_STORE_PENDING_ITEMS", 0) == 1;

        this.storeLoader = new WearSyncClient(getContext());

        setSearchEnabled(false);
        setReorderEnabled(false);
        setFabEnabled(false);
        setSelectionMode(false);
    }

    @Override
    protected int getMenuLayoutId(){
        return R.menu.select_store_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_done:
                ((StoreListViewModel)getViewModel()).confirmSelection();

                // The order is: the view model confirms the choice, the client is reset, the
                // keyboard is hidden, and then the host activity finishes.
                reloadStores();

                AppUtils.hideKeyboard(getActivity());

                getActivity().finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected String getRequesterName() {
        return "StoreListFragment";
    }

    @Override
    protected int getDefaultTab(){
        return R.id.tab_store;
    }

    @Override
    protected void onEventReceived(StateViewModel eventData) {
        super.onEventReceived(eventData);
    }
}
