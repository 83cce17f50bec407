/*
 * Edits one item of a purchase history entry. onCreate reads MODO from the extras and, for mode 2,
 * the item ID and the store name. It then fills a store/category spinner and loads the item
 * through ItemHistoryViewModel into the form fields. Saving resolves the spinner's label to a
 * category id, stores it with a count of 1 on the view model's item and writes that item. On
 * success it enqueues sync, notifies the history items URI and closes; otherwise it shows an error
 * dialog.
 */
package br.com.brarilia.shoppinglist.historico;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.history.HistoryReport;
import app.history.ItemHistoryViewModel;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.lifecycle.ViewModelProvider;

import br.com.brarilia.framework.custom_views.CustomEditText;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

import app.store.StoreDao2;

import app.ui2.AppUtils;
import app.ui2.MessageDialogFragment;

import app.ui.WifiStateActivity;

import app.itemlist.Category;
import app.category.CategoryListAdapter;
import app.category.CategoryRepository;
import app.lists2.CategoryListLinker;
import app.device.BitmapUtils;

public class ItemHistoryActivity extends WifiStateActivity {

    private ItemHistoryViewModel viewModel;
    private long historyId;
    private String storeName;
    /**
     * Read from "MODO" and 0 when missing; mode 2 loads an existing item and mode 1 blocks saving.
     */
    private int mode;

    private CustomEditText nameField;
    private CustomEditText quantityField;
    private CustomEditText totalField;
    private CustomEditText noteField;
    private EditText taxField;
    private EditText priceField;
    private Spinner localSpinner;

    private CategoryRepository storeSelector;

    /**
     * Non-cancelable, so the user must press its button (style 2) to dismiss it.
     */
    private void showErrorDialog() {

        MessageDialogFragment dialog = new MessageDialogFragment();

        dialog.setTitle(getString(R.string.erro));
        dialog.setMessage(getString(R.string.error_saving_item));
        dialog.setCancelable(false);
        dialog.setButtonStyle(2);
        dialog.show(getFragmentManager(), "NoticeDialogFragment");

    }

    /**
     * The observer runs on each emission; it stores the item in the view model for saveItem and
     * refreshes every field. With flag 1 the second weight is shown as a grouped two-decimal
     * number, e.g. 1234.5 becomes "1,234.50" in a locale using those separators; otherwise it is
     * shown as a percent. The spinner moves to the entry whose name matches the item's category.
     */
    private void loadItemData() {

        viewModel.loadItem(historyId).observe(this, loadedItem -> {

            viewModel.setItem(loadedItem);
            nameField.setText(loadedItem.getItem().getTitle());
            quantityField.setText(BitmapUtils.formatQuantity(loadedItem.getItem().getWeight()));
            totalField.setText(BitmapUtils.formatMoney(loadedItem.getItem().getRatio()));
            noteField.setText(loadedItem.getItem().getSubtitle());

            if (loadedItem.getItem().getFlag() == 1) {
                priceField.setText(String.format("%,6.2f", loadedItem.getItem().getWeight2()).trim());
            } else {
                priceField.setText(AppUtils.formatPercent(loadedItem.getItem().getWeight2(), null));
            }

            taxField.setText(AppUtils.formatPercent(loadedItem.getItem().getScore(), null));
            localSpinner.setSelection(((CategoryListAdapter) localSpinner.getAdapter()).indexOfName(loadedItem.getCategory().getName()));

        });

    }

    /**
     * The edit title is set only in mode 2; other modes keep the default title.
     */
    private void setupToolbar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (mode == 2) {
            getSupportActionBar().setTitle(getResources().getString(R.string.editItemHistory));
        }

    }

    /**
     * When a store id is found for storeName, the spinner lists the categories linked to that
     * store's products list; when the id is 0, a default repository fills it.
     */
    private void setupStoreSelector(){

        CategoryListLinker linker = new CategoryListLinker(this);
        StoreDao2 storeDao2 = new StoreDao2(this);
        long listId;
        long storeId = storeDao2.findIdByName(storeName, true);
        if(storeId != 0){
            listId = linker.getCategoriesListId(storeDao2.getProductsListId(storeId));
            storeSelector = new CategoryRepository(this, AppUtils.getUserId(this), listId);
        }else{
            storeSelector = new CategoryRepository(this);
        }
        storeSelector.fillSpinner(localSpinner, false);

    }

    /**
     * The selected label is lowercased and trimmed, so "Bakery " and "bakery" resolve to the same
     * category id. Any exception is printed and the screen stays open with nothing saved, for
     * example when there is no spinner selection or no item loaded yet.
     */
    private void saveItem(){

        DatabaseInitializer helper = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase db = helper.getReadableDatabase();

        HistoryReport repo = new HistoryReport(this);

        try {
            long categoryId = repo.getOrCreateCategoryId(
                    db,
                    ((Category) localSpinner.getSelectedItem()).getLabel().toLowerCase().trim()
            );

            viewModel.getItem().getItem().setReportId(categoryId);
            viewModel.getItem().getItem().setCount(1);
            viewModel.saveItem(viewModel.getItem().getItem()).observe(this, updated -> {

                // A positive update count means the row was written.
                if (updated > 0) {

                    AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
                    getContentResolver().notifyChange(TableContract.HistoryItems.sqlContentUri, null);

                    finish();
                } else {

                    showErrorDialog();
                }

            });
        } catch(Exception ex) {

            ex.printStackTrace();

        }

    }

    /**
     * Must run after setContentView; setupStoreSelector and loadItemData rely on these fields.
     */
    public void bindViews(){

        nameField = findViewById(R.id.nomeItem);
        quantityField = findViewById(R.id.quantidadeItem);
        totalField = findViewById(R.id.valorTotal);
        noteField = findViewById(R.id.obsItem);
        taxField = findViewById(R.id.taxaItem);
        priceField = findViewById(R.id.valorItem);
        localSpinner = findViewById(R.id.storeSelector);

    }

    /**
     * Extras are read first because setupToolbar and setupStoreSelector depend on mode and
     * storeName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            mode = extras.getInt("MODO");

            if (mode == 2) {
                historyId = extras.getLong("ID");
                storeName = extras.getString("STORE_NAME");
            }
        }

        viewModel = new ViewModelProvider(this).get(ItemHistoryViewModel.class);

        setContentView(R.layout.history_item_layout);
        setupToolbar();
        bindViews();
        setupStoreSelector();

        if (mode == 2) {
            loadItemData();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mostrar_detalhes_item_lista_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save_item:
                // Saves only when the name field is not empty (spaces count as text) and mode is
                // not 1; either way, control then falls through to the superclass call.
                if(!nameField.getText().toString().equalsIgnoreCase("")) {
                    if (mode != 1) {
                        saveItem();
                    }
                }
                break;

            default:
        }

        return super.onOptionsItemSelected(item);
    }
}
