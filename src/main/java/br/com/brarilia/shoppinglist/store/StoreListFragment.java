/*
 * Shows the user's stores as a register list backed by StoreViewModel, and stops non-premium users
 * from adding a store once two exist. Each row's left icon carries its store id as a tag and opens
 * a popup menu. The menu either makes that store the selected one and refreshes the dependent
 * screens, or opens category ordering for it. Rows mark the selected store with the right icon.
 * For premium users with the preference on, rows also show a pending-items count.
 */
package br.com.brarilia.shoppinglist.store;

import app.lists2.CategoryListLinker;
import app.dao2.WearSyncClient;
import app.nav.StateViewModel;
import app.store.StoreDao2;
import app.store.StoreItem;
import stores.StoreViewModel;
import app.ui.GenericRegisterFragment;
import app.ui.binding.ImageItemBaseBinding;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import pelnozo.PremiumManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.ViewDataBinding;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.categorias.OrderCategoriesListActivity;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;

public class StoreListFragment extends GenericRegisterFragment<StoreItem> {
    /**
     * Read once in onInitView from the SHOW_STORE_PENDING_ITEMS preference; only the value 1 turns
     * it on.
     */
    private boolean showPendingItems;
    /**
     * Created in onInitView; onBind calls hasAnyPremium on it for every row, so it must be set
     * before any row is bound.
     */
    private PremiumManager pendingItemsHelper;
    private WearSyncClient storeHelper;

    /**
     * Resolves two ids in a chain: the store's products list id from StoreDao2, then the
     * categories list linked to that list. Both the store id and the categories list id go to
     * OrderCategoriesListActivity.
     */
    private void openCategories(long storeId) {
        StoreDao2 storeDao = new StoreDao2(getContext());
        long sourceListId = storeDao.getProductsListId(storeId);
        CategoryListLinker categoryListLinker = new CategoryListLinker(getContext());
        long categoriesListId = categoryListLinker.getCategoriesListId(sourceListId);
        Intent intent = new Intent(getContext(), OrderCategoriesListActivity.class);
        intent.putExtra("STORE_ID", storeId);
        intent.putExtra("CATEGORIES_LIST_ID", categoriesListId);
        getActivity().startActivity(intent);
    }

    private void refreshStores() {
        storeHelper.resetNetwork();
    }

    private void showStoreMenu(final View anchor) {
        PopupMenu popup = new PopupMenu(getContext(), anchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.store_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(final MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.selecionar:
                        // The tag was set to the row's store id in onBind, so the menu acts on the
                        // store whose icon was tapped.
                        Long storeId = (Long) anchor.getTag();
                        StoreViewModel viewModel = (StoreViewModel) getViewModel3();
                        viewModel.selectStore(storeId);
                        // The new selection is saved first, so resetNetwork, the items screen's
                        // refreshAdapter and refreshData all run after the view model holds it.
                        refreshStores();
                        ItensListaFragment.instance.refreshAdapter();
                        refreshData();
                        return true;
                    case R.id.categorias:
                        openCategories((Long) anchor.getTag());
                        return true;
                }
                return false;
            }
        }
        );
        popup.show();
    }


    @Override
    public void onCreateBinding(ViewDataBinding binding) {
        super.onCreateBinding(binding);
        ImageItemBaseBinding modelBinding = (ImageItemBaseBinding) binding;
        modelBinding.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStoreMenu(v);
            }
        });
    }

    @Override
    protected void onDataLoaded() {

    }

    @Override
    protected boolean canHandleFabClick() {
        // Example: a non-premium user with one store passes through to the base class. With two or
        // more, a notice dialog is shown and false stops the add action. Premium users skip the
        // count entirely.
        PremiumManager premiumManager = new PremiumManager(getContext());
        if (!premiumManager.hasAnyPremium()) {
            StoreViewModel viewModel = (StoreViewModel) getViewModel3();
            int totalStoresInDatabase = viewModel.countStores();
            if (totalStoresInDatabase >= 2) {
                premiumManager.showNoticeDialog(5, getResources().getString(R.string.msg_limite_de_lojas_alcancado), getResources().getString(R.string.msg_somente_1_loja));
                return false;
            }
        }
        return super.canHandleFabClick();
    }

    protected boolean isSelectionAllowed(Object item) {
        return ((StoreItem) item).getEntity().getItemStatus() == 0;
    }

    public void onBind(ViewDataBinding binding, Object item) {
        super.onBind(binding, item);
        StoreItem model = (StoreItem) item;
        ImageItemBaseBinding modelBinding = (ImageItemBaseBinding) binding;
        TextView pendingTextView = modelBinding.subtitleView;
        ImageView selectedLabel = modelBinding.rightIcon;
        Long storeId = model.getId();
        modelBinding.leftIcon.setTag(storeId);
        // The subtitle is touched only when both the premium check and the preference hold;
        // otherwise it keeps whatever the base binding left. The count comes from
        // model.getPosition(). Example: 1 gives "1 " plus item_pendente, 3 gives "3 " plus
        // itens_pendentes, and 0 hides the view with empty text.
        if (pendingItemsHelper.hasAnyPremium() && showPendingItems) {
            int countPendingItems = model.getPosition();
            String pendingText = "";
            if (countPendingItems > 0) {
                if (countPendingItems == 1) {
                    pendingText = countPendingItems + " " + getString(R.string.item_pendente);
                } else {
                    pendingText = countPendingItems + " " + getString(R.string.itens_pendentes);
                }
                pendingTextView.setVisibility(View.VISIBLE);
            } else {
                pendingTextView.setVisibility(View.GONE);
            }
            pendingTextView.setText(pendingText);
        }
        StoreViewModel viewModel = (StoreViewModel) getViewModel3();
        long activeStoreId = viewModel.getSelectedStoreId();
        // storeId unboxes for this comparison, so only the row whose id equals the view model's
        // selected store id shows the right icon and every other row hides it.
        if (activeStoreId == storeId) {
            selectedLabel.setVisibility(View.VISIBLE);
        } else {
            selectedLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean canFinish(boolean canFinish) {
        // The reset-loaders broadcast goes out before the base class decides, so it is sent
        // whatever the result.
        AppUtils.sendResetLoadersBroadcast(getActivity());
        return super.canFinish(canFinish);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.store_list_fragment;
    }

    @Override
    protected int getViewTypeAt(int position) {
        return R.layout.store_list_fragment_item;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        pendingItemsHelper = new PremiumManager(getContext());
        // A missing preference defaults to 0, so pending counts stay hidden until it is set to 1.
        int showPendingItemsPreference = AppPreferences.getIntOr(getContext(), "SHOW_STORE_PENDING_ITEMS", 0);
        showPendingItems = showPendingItemsPreference == 1;
        storeHelper = new WearSyncClient(getContext());
        setAddEnabled(true);
    }

    @Override
    protected String getRequesterName() {
        return "StoreListFragment";
    }

    @Override
    protected int getDefaultTab() {
        return R.id.menu_lojas;
    }

    @Override
    protected void onEventReceived(StateViewModel model) {
        super.onEventReceived(model);
    }

    @Override
    public Class getViewModelClass() {
        return StoreViewModel.class;
    }
}
