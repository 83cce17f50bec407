/*
 * Detail form for one store, built on GenericListFragment with a StoreDetailViewModel and a
 * FormFieldBaseBinding. setupDetail adds a spinner listener and a name watcher, and shows or hides
 * the spinner and errorView based on two preferences. The spinner listener makes labelView visible
 * as a warning. isDiscardAllowed reads that warning together with the name field to decide whether
 * the form may be left. The delete menu item is shown only when the selected item's offset is 0.
 */
package br.com.brarilia.shoppinglist.store;

import app.ui.GenericListFragment;

import app.ui.binding.FormFieldBaseBinding;

import app.lists.ListRepository;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import br.com.brarilia.framework.register_and_list.BaseConfig;

import br.com.brarilia.shoppinglist.R;

import app.model.StoreFilter;
import app.store.StoreDao2;
import app.store.StoreDetailViewModel;

import app.ui2.AppPreferences;
import app.ui2.AppUtils;

import app.text.TextWatcherAdapter;

public class StoreDetailFragment extends GenericListFragment<StoreFilter> {

    private void setupStoreSpinner() {
        // The binding is captured as final so the anonymous listener below can reach labelView.
        final FormFieldBaseBinding binding = (FormFieldBaseBinding) getBinding();

        binding.spinner.addItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                StoreDao2 dao = new StoreDao2(getContext());

                // For a record whose id is null, the listener does nothing and labelView keeps its
                // current visibility.
                if(getSelectedRecord().getId() != null) {
                    // labelView is shown when the picked list id differs from the store's saved
                    // products list id and countStoreItems is above 0. That visible label later
                    // makes isDiscardAllowed return false.
                    if (dao.getProductsListId(getSelectedRecord().getId()) != id) {
                        ListRepository repo = new ListRepository(getContext(), AppUtils.getUserId(getContext()), getSelectedRecord().getId());

                        if (repo.countStoreItems() > 0) {
                            binding.labelView.setVisibility(View.VISIBLE);
                        } else {
                            binding.labelView.setVisibility(View.GONE);
                        }
                    } else {
                        binding.labelView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void setupNameWatcher() {
        final FormFieldBaseBinding binding = (FormFieldBaseBinding) getBinding();

        binding.editText.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change calls applyErrorStyle on the form's root layout.
                applyErrorStyle(binding.layoutRoot);
            }
        });
    }

    private boolean isNameTaken(String name) {
        StoreDao2 dao = new StoreDao2(getContext());

        // A non-zero id from findIdByName means a store with this name already exists.
        return dao.findIdByName(name, true)!= 0;
    }

    /**
     * The same shake as in StoreActivity: a 0 to 3 pixel X offset over 500 ms, repeated 7 cycles
     * by the interpolator.
     */
    public TranslateAnimation createShakeAnimation() {
        TranslateAnimation trans = new TranslateAnimation(0, 3, 0, 0);
        trans.setDuration(500); // duration in ms
        trans.setInterpolator(new CycleInterpolator(7));

        return trans;
    }

    /**
     * Returns false, and so blocks, when the name is the exact empty string, when labelView is
     * visible (it shakes), or when mode is 1 and the name is already taken. Any other case returns
     * true.
     */
    @Override
    protected boolean isDiscardAllowed(Object item, int mode, BaseConfig config) {
        FormFieldBaseBinding binding = (FormFieldBaseBinding) getBinding();

        if (binding.editText.getText().toString().equalsIgnoreCase("")) {
            showErrorMessage(binding.layoutRoot, getResources().getString(R.string.msg_informe_nome_loja));
            return false;
        } else if (binding.labelView.getVisibility() != View.GONE) {
            binding.labelView.startAnimation(createShakeAnimation());
            return false;
        } else if (mode == 1) {
            if (isNameTaken(binding.editText.getText().toString())) {
                showErrorMessage(binding.layoutRoot, getResources().getString(R.string.msg_loja_ja_existe));
                return false;
            }
        }
        return true;
    }

    @Override
    protected Class getViewModelClass() {
        return StoreDetailViewModel.class;
    }

    @Override
    public String getRecordName(){
        return "StoreDetailFragment";
    }

    @Override
    protected int getLayoutRes(){
        return R.layout.store_details;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

    }

    @Override
    protected void setupDetail(int mode){
        // The listener and watcher are added each time setupDetail runs; the mode argument is not
        // used here.
        setupStoreSpinner();

        setupNameWatcher();

        final FormFieldBaseBinding binding = (FormFieldBaseBinding) getBinding();

        // The spinner and errorView are shown or hidden together, based on the same two
        // preferences that StoreActivity.initViews checks.
        if (AppPreferences.isMultiStore(getContext()) && AppPreferences.allowsDifferentProductsType(getContext())) {
            binding.spinner.setVisibility(View.VISIBLE);
            binding.errorView.setVisibility(View.VISIBLE);
        } else {
            binding.spinner.setVisibility(View.GONE);
            binding.errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // When getSelectedItem2 returns null, the delete item's visibility is left unchanged.
        if(getSelectedItem2()!=null) {
            // For example, an offset of 0 shows the delete action, and any other offset hides it.
            boolean visible = ((StoreFilter) getSelectedItem2()).getOffset() == 0;

            MenuItem menuItem = menu.findItem(R.id.actionDelete);

            menuItem.setVisible(visible);
        }
    }
}
