/*
 * Form used both to add a store and to edit one. onCreate reads MODO (1 insert, 2 edit) and, in
 * edit mode, the store's ID. It then inflates the layout, sets up the toolbar and views, and links
 * the spinner before loadStore fills the form. On save, validateForm gates the work. saveNewStore
 * inserts the store through StoreDao2 and also creates a list for it, while updateStore rewrites
 * the existing Store. On success both notify the store content URI, queue sync work and finish. On
 * failure they show a dialog that cannot be cancelled, and confirming it also closes the screen.
 */
package br.com.brarilia.shoppinglist.store;

import app.lists2.StoreSpinnerAdapter;
import app.lists2.CategoryListLinker;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import app.lists.ListRepository;
import app.store.StoreDao2;
import store.Store;
import app.ui.WifiStateActivity;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import app.ui2.MessageDialogFragment;
import app.account.AccountManager;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;
import app.text.TextWatcherAdapter;

/**
 * Classe que realiza o cadastro dos mercados/lojas utilizadas pelo aplicativo
 *
 */
public class StoreActivity extends WifiStateActivity
        implements MessageDialogFragment.MessageDialogListener {

    private EditText nameEdit;

    private CheckBox rememberPricesCheck;

    /**
     * Shown by the spinner listener when the newly chosen products list would orphan the store's
     * items; while it is visible, validateForm refuses to save.
     */
    private TextView pendingWarning;

    private TextInputLayout nameLayout;

    private Spinner listSpinner;

    // 1 = insert, 2 = edit
    private int mode;

    /**
     * Set only in edit mode from the ID extra; in insert mode it keeps the default 0.
     */
    private long storeId;

    private void saveNewStore() {

        StoreDao2 dao = new StoreDao2(this);

        // The products list id is the id of the spinner's selected item; it is read even when
        // initViews has hidden the spinner.
        long id = listSpinner.getAdapter().getItemId(listSpinner.getSelectedItemPosition());

        long storeId = dao.insertStore(this.nameEdit.getText().toString(), id, this.rememberPricesCheck.isChecked());

        // insertStore's return value is treated as the new row id, and any value of 0 or less
        // counts as a failure.
        if(storeId> 0){
            // Despite its name, showStoreSaved creates the store's first list; it shows nothing.
            showStoreSaved(storeId);

            // Observers of the store content URI are notified so lists of stores can reload.
            getContentResolver().notifyChange(TableContract.StoreTable.CONTENT_URI, null);

            AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));

            finish();
        }else{
            showNoticeDialog();
        }
    }

    private void showStoreSaved(long storeId){
        ListRepository repo = new ListRepository(this);
        repo.setStoreId(storeId);

        // The list name comes from a string resource, and true is passed as the second argument,
        // as in SelectStoreListActivity.selectStore.
        repo.createList(getString(2131886630), true);
    }

    private void showNoticeDialog(){
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.setTitle(getString(2131886675));
        dialog.setMessage(getString(2131886560));
        dialog.setCancelable(false);
        dialog.setButtonStyle(2);

        dialog.show(getFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Queries the single store row that matches storeId and the logged-in user, then fills the
     * name, spinner and checkbox. Any exception is printed and swallowed. noError is never
     * changed, so the method returns true in every case.
     */
    private boolean loadStore() {

        boolean noError = true;

        String[] columns = {"_id", "NAME", "PRODUCTS_LIST_ID", "REMEMBER_PRICES_FROM_THIS_STORE"};

        String where = "_id = ? AND USUARIO_ID = ?";

        String[] whereArgs = {String.valueOf(this.storeId), String.valueOf(AccountManager.getLoggedUserId())};

        try {
            Cursor cursor = this.getContentResolver().query(TableContract.StoreTable.CONTENT_URI, columns, where, whereArgs, null);

            // When no row matches, the form stays blank.
            if (cursor.moveToFirst()) {

                this.nameEdit.setText(cursor.getString(cursor.getColumnIndex("NAME")));

                long productList = cursor.getLong(cursor.getColumnIndex("PRODUCTS_LIST_ID"));

                int rememberPrice = cursor.getInt(cursor.getColumnIndex("REMEMBER_PRICES_FROM_THIS_STORE"));

                // findPosition turns the stored products list id into a spinner position.
                int position = ((StoreSpinnerAdapter) this.listSpinner.getAdapter()).findPosition(productList);

                this.listSpinner.setSelection(position);

                // The database stores the flag as an int, and only 1 ticks the box.
                this.rememberPricesCheck.setChecked(rememberPrice == 1);
            }

            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return noError;
    }

    private void setupToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (this.mode == 2) {
            getSupportActionBar().setTitle(getResources().getString(2131886337));
        }
    }

    /**
     * Attached only in edit mode. If the picked list id differs from the store's saved
     * PRODUCTS_LIST_ID and countStoreItems is above 0, the warning is shown; for example,
     * switching a store with 4 counted items shows it. Picking the saved list again hides it.
     */
    private void setupSpinnerListener() {
        this.listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                StoreDao2 dao = new StoreDao2(StoreActivity.this);

                if (dao.getProductsListId(StoreActivity.this.storeId) != id) {
                    ListRepository repo = new ListRepository(StoreActivity.this, AppUtils.getUserId(StoreActivity.this), StoreActivity.this.storeId);

                    if (repo.countStoreItems()> 0) {
                        StoreActivity.this.pendingWarning.setVisibility(View.VISIBLE);
                    } else {
                        StoreActivity.this.pendingWarning.setVisibility(View.GONE);
                    }
                } else {
                    StoreActivity.this.pendingWarning.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void setupNameWatcher() {
        this.nameEdit.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEmptyError(StoreActivity.this.nameLayout);
            }
        });
    }

    /**
     * findIdByName returns a non-zero id when the name exists, so any non-zero value means the
     * name is taken.
     */
    private boolean isNameTaken() {
        StoreDao2 dao = new StoreDao2(this);

        return dao.findIdByName(this.nameEdit.getText().toString(), true)!= 0;
    }

    /**
     * Loads the saved Store and overwrites only its name, products list id and remember-prices
     * flag. The update counts as a success when updateStore reports more than 0 rows.
     */
    private void updateStore() {
        StoreDao2 dao = new StoreDao2(this);

        Store store = dao.findStore(storeId);

        long id = this.listSpinner.getAdapter().getItemId(this.listSpinner.getSelectedItemPosition());

        store.setName(this.nameEdit.getText().toString());
        store.setProductsListId(id);
        store.setRememberPrices(this.rememberPricesCheck.isChecked());

        if (dao.updateStore(store)> 0) {
            getContentResolver().notifyChange(TableContract.StoreTable.CONTENT_URI, null);

            AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));

            finish();
        }else{
            showNoticeDialog();
        }
    }

    /**
     * Checks run in this order and stop at the first failure: empty name, visible pending warning
     * (which shakes instead of showing an error), and, in insert mode only, a duplicate name.
     */
    private boolean validateForm() {
        // The comparison is with the exact empty string, so a name made only of spaces passes this
        // check.
        if (this.nameEdit.getText().toString().equalsIgnoreCase("")) {
            setErrorMessage(this.nameLayout, getResources().getString(2131886125));
            return false;
        } else if (this.pendingWarning.getVisibility() != View.GONE) {
            this.pendingWarning.startAnimation(createShakeAnimation());
            return false;
        } else if (this.mode == 1) {
            if (isNameTaken()) {
                setErrorMessage(this.nameLayout, getResources().getString(2131886855));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDialogCreated(DialogFragment dialogFrag) {

    }

    @Override
    public void onDialogCancelled(DialogFragment dialogFrag) {

    }

    /**
     * Confirming the failure dialog from saveNewStore or updateStore dismisses it and closes the
     * form without saving.
     */
    @Override
    public void onDialogConfirmed(DialogFragment dialogFrag) {
        dialogFrag.dismiss();

        finish();
    }

    public void initViews() {

        this.nameLayout = findViewById(R.id.name_list_layout);

        this.nameEdit = findViewById(R.id.edit_text_store);
        this.listSpinner = findViewById(R.id.list_type_spinner);
        TextView spinnerLabel = findViewById(R.id.list_type_label);
        this.pendingWarning = findViewById(R.id.store_pending_warning);
        this.rememberPricesCheck = findViewById(R.id.rememberPricesCheck);

        // The spinner and its label appear only when the multi-store preference and the
        // different-products-type preference are both on.
        if (AppPreferences.isMultiStore(this) && AppPreferences.allowsDifferentProductsType(this)) {
            this.listSpinner.setVisibility(View.VISIBLE);
            spinnerLabel.setVisibility(View.VISIBLE);
        } else {
            this.listSpinner.setVisibility(View.GONE);
            spinnerLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the warning shake: an X offset from 0 to 3 pixels over 500 ms, with
     * CycleInterpolator(7) running 7 back-and-forth cycles, about 71 ms each.
     */
    public TranslateAnimation createShakeAnimation() {
        TranslateAnimation trans = new TranslateAnimation(0, 3, 0, 0);
        trans.setDuration(500); // duration in ms
        trans.setInterpolator(new CycleInterpolator(7));

        return trans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CategoryListLinker linker = new CategoryListLinker(this);

        Bundle extras = getIntent().getExtras();

        // With no extras, mode stays 0 and storeId stays 0; the save handler treats any mode other
        // than 1 as an edit.
        if (extras != null) {
            // Recebendo o modo de execucao (Insert/Edit)
            this.mode = extras.getInt("MODO");

            if (this.mode == 2) {
                this.storeId = extras.getLong("ID");
            }
        }

        setContentView(2131493298);

        setupToolbar();

        initViews();

        // loadStore casts the spinner's adapter to StoreSpinnerAdapter and looks up a position in
        // it, so the spinner is linked first.
        linker.linkSpinner(this.listSpinner);

        setupNameWatcher();

        // The spinner listener is attached only after loadStore has set the saved selection.
        if (this.mode == 2) {
            loadStore();

            setupSpinnerListener();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623985, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            case R.id.action_save:
                if (validateForm()) {
                    if (this.mode == 1) {
                        saveNewStore();
                    } else {
                        updateStore();
                    }
                }
                // After save handling, break falls through to the superclass result; home returns
                // true directly.
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
