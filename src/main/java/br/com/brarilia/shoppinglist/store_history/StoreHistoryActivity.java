/*
 * Edits one store-history name for the logged-in user, in insert mode (MODO 1) or update mode
 * (MODO 2 plus the row ID), both sent by StoreHistoryListActivity. onCreate reads the mode from
 * the extras, builds the views and, when updating, fills the field from the content provider. The
 * save item validates the name, then inserts through StoreHistoryRepository or updates through the
 * content resolver. Success enqueues sync work and closes the screen. Failure shows a
 * non-cancelable error dialog whose confirmation also closes it.
 */
package br.com.brarilia.shoppinglist.store_history;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.account.AccountManager;
import app.storehistory.StoreHistoryRepository;
import app.text.TextWatcherAdapter;
import app.ui.WifiStateActivity;
import app.ui2.AppUtils;
import app.ui2.MessageDialogFragment;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

public class StoreHistoryActivity extends WifiStateActivity implements MessageDialogFragment.MessageDialogListener {

    /**
     * These values match the MODO extra sent by the list screen. Any other value, including 0 when
     * no extras arrive, loads no name and sends save down the update path.
     */
    private static final int INSERT_MODE = 1;
    private static final int UPDATE_MODE = 2;
    private TextInputLayout nameLayout;
    private EditText nameInput;
    private long storeId;
    private int mode;

    /**
     * The only dialog this activity shows is the error dialog, so confirming it ends the screen
     * without saving.
     */
    public void onDialogConfirmed(DialogFragment dialog) {
        dialog.dismiss();
        finish();
    }

    private void insertStore() {
        StoreHistoryRepository repository = new StoreHistoryRepository(this);
        long id = repository.insertName(nameInput.getText().toString());
        // A positive row id counts as success; 0 or below is handled as a failed insert.
        if (id > 0) {
            // notify change to auto update list
            getContentResolver().notifyChange(TableContract.StoreHistory.contentUri, null);
            AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
            finish();
        } else {
            showErrorDialog();
        }
    }

    private void showErrorDialog() {
        MessageDialogFragment errorDialog = new MessageDialogFragment();
        errorDialog.setTitle(getString(R.string.msg_erro));
        errorDialog.setMessage(getString(R.string.msg_erro_salvar_dados));
        errorDialog.setCancelable(false);
        errorDialog.setButtonStyle(2);
        errorDialog.show(getFragmentManager(), "NoticeDialogFragment");
    }

    private boolean loadStoreName() {
        String[] from = new String[]{"_id", "NAME"};
        // Both the row id and the logged user's id must match, so a row belonging to another user
        // is never loaded.
        String[] args = new String[]{String.valueOf(storeId), String.valueOf(AccountManager.getLoggedUserId())};
        Cursor cursor;
        try {
            cursor = this.getContentResolver().query(TableContract.StoreHistory.contentUri, from, "_id = ? AND USUARIO_ID = ?", args, null);
            if (cursor.moveToFirst()) {
                String storeName = cursor.getString(cursor.getColumnIndex("NAME"));
                nameInput.setText(storeName);
            }
            cursor.close();
        } catch (Exception e) {
            // A null cursor or a failed query ends up here and the field stays empty; the method
            // returns true in every case.
            e.printStackTrace();
        }
        return true;
    }

    private void setupActionBar() {
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (mode == UPDATE_MODE) {
            this.getSupportActionBar().setTitle(getResources().getString(R.string.editar_loja));
        }
    }

    public void bindViews() {
        nameLayout = (TextInputLayout) findViewById(R.id.inputLayoutName);
        nameInput = (EditText) findViewById(R.id.edtName);
    }

    private void addTextWatcher() {
        nameInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEmptyError(nameLayout);
            }
        });
    }

    private boolean storeNameExists() {
        StoreHistoryRepository repository = new StoreHistoryRepository(this);
        // This local shadows the storeId field, so the id being edited is left untouched; any
        // nonzero id found means the name is already taken.
        long storeId = repository.findIdByName(nameInput.getText().toString(), true);
        return storeId != 0;
    }

    private void updateStore() {
        ContentValues values = new ContentValues();
        String[] where_args = new String[]{String.valueOf(storeId), String.valueOf(AccountManager.getLoggedUserId())};
        int rows = 0;
        try {
            // An empty field falls back to the loja_sem_nome string, and the stored search name is
            // the normalized text in lower case.
            String storeName = AppUtils.getTextOrDefault(nameInput, getResources().getString(R.string.loja_sem_nome));
            String searchName = AppUtils.normalizeSearchText(this, storeName).toLowerCase();
            values.put("NAME", storeName);
            values.put("NORMALIZED_NAME", searchName);
            // ORDEM and SINCRONIZAR are always written as 1 on update.
            values.put("ORDEM", 1);
            values.put("SINCRONIZAR", 1);
            values.put("SEQUENCIAL", DatabaseInitializer.getInstance(this).getSequence(AccountManager.getLoggedUserId()));
            rows = this.getContentResolver().update(TableContract.StoreHistory.contentUri, values, "_id = ? AND USUARIO_ID = ?", where_args);
        } catch (Exception e) {
            // rows stays 0, so the error dialog is shown below
        } finally {
            // Unlike insertStore, success here does not notify the content URI; it only enqueues
            // sync and closes the screen.
            if (rows > 0) {
                AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
                finish();
            } else {
                showErrorDialog();
            }
        }
    }

    private boolean validateName() {
        if (nameInput.getText().toString().equalsIgnoreCase("")) {
            setErrorMessage(nameLayout, getResources().getString(R.string.informe_nome));
            return false;
        }
        // The duplicate check runs only when inserting, so an edit that keeps the store's own name
        // is not rejected.
        if (mode == INSERT_MODE && storeNameExists()) {
            setErrorMessage(nameLayout, getResources().getString(R.string.loja_ja_cadastrada));
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mode = bundle.getInt("MODO");
            if (mode == UPDATE_MODE) {
                this.storeId = bundle.getLong("ID");
            }
        }
        setContentView(R.layout.activity_store_edit);
        setupActionBar();
        // bindViews must run before addTextWatcher and loadStoreName, since both use nameInput.
        bindViews();
        addTextWatcher();
        if (mode == UPDATE_MODE) {
            loadStoreName();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is
        // present.
        getMenuInflater().inflate(R.menu.store_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.menu_salvar) {
            if (validateName()) {
                if (mode == INSERT_MODE) {
                    insertStore();
                } else {
                    updateStore();
                }
            }
        }
        // The save branch does not return, so after saving or a failed validation the event still
        // reaches the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogCreated(DialogFragment dialog) {
    }

    @Override
    public void onDialogCancelled(DialogFragment dialog) {
    }
}
