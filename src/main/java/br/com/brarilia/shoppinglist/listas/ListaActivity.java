/*
 * Creates, renames, copies or deletes a shopping list in the local LISTAS table, chosen by the
 * MODO extra. Mode 1 creates a list. Mode 2 loads the list given by ListID for renaming or
 * deletion. Mode 3 makes a new list and copies the source list's TIPO 0 items into it. After each
 * write the code calls DatabaseInitializer.onOpen, asks WearSyncClient to sync, notifies the lists
 * content URI, enqueues sync work and finishes. Confirmations and errors go through
 * MessageDialogFragment request codes 1 (delete) and 2 (error), handled in onDialogConfirmed.
 * syncManager follows the activity's onStart and onStop.
 */
package br.com.brarilia.shoppinglist.listas;

import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.lists.ListRepository;
import app.lists.ListaRow;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.WifiStateActivity;

import app.ui2.AppUtils;
import app.ui2.MessageDialogFragment;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;

import com.google.android.material.textfield.TextInputLayout;

import app.account.AccountManager;

import app.store.StoreDao2;

import app.dao2.WearSyncClient;

import app.sync.ExclusionSync;

import app.text.TextWatcherAdapter;

public class ListaActivity extends WifiStateActivity implements MessageDialogFragment.MessageDialogListener {

    /**
     * When true, a saved new list is selected instead of returning a modified result to the
     * caller.
     */
    private boolean activateOnSave;
    private EditText nameInput;
    private long listCount;
    /**
     * Read from ListID only in modes 2 and 3; in mode 3 it is the source list, not the new one.
     */
    private long listId;
    /**
     * Stays 0 when the intent has no extras, and then saving goes to updateList because 0 is
     * neither 1 nor 3.
     */
    private int mode;
    /**
     * True when the loaded list's PADRAO is 1; it hides the delete menu item.
     */
    private boolean isDefault;
    private TextInputLayout titleLayout;
    private WearSyncClient syncManager;

    private void insertItemsIntoList(long listId) {
        // Copies every TIPO 0 row of the source list for the logged user into the new list, with
        // CHECADO reset to 0 and ORDEM set to 1. For example, a source holding three TIPO 0 items
        // and one TIPO 1 item yields three unchecked rows in the new list.
        String sqlCommand = "insert into ITENS_LISTA(LISTA_ID, PRODUTO_ID, UNIDADE, PRICE_UNIT_ID, QUANTIDADE, VALOR, " +
                "HAVE_TAX, TAX, HAVE_COUPON, COUPON, COUPON_TYPE, CHECADO, ORDEM, CATEGORIA, TIPO, OBSERVACAO, " +
                "FOTO_ALTERNATIVA, USUARIO_ID) select " + listId + ", PRODUTO_ID, UNIDADE, PRICE_UNIT_ID, QUANTIDADE, VALOR, " +
                "HAVE_TAX, TAX, HAVE_COUPON, COUPON, COUPON_TYPE, 0, 1, CATEGORIA, TIPO, OBSERVACAO, " +
                "FOTO_ALTERNATIVA, " +
                AccountManager.getLoggedUserId() +
                " from ITENS_LISTA where LISTA_ID = " + this.listId + " AND TIPO = 0 AND USUARIO_ID = " +
                AccountManager.getLoggedUserId();
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase database = databaseInitializer.getReadableDatabase();

        try {
            // A failure only shows an alert; the inclusion sync below still runs.
            database.execSQL(sqlCommand);

        } catch (Exception e) {
            AppUtils.showAlert("Error", e.getMessage(), this);
        }

        databaseInitializer.onOpen();
        syncManager.syncInclusions();
    }

    private void saveNewList() {
        ListRepository listDao = new ListRepository(this);
        StoreDao2 storeDao = new StoreDao2(this);
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase database = databaseInitializer.getReadableDatabase();
        int active = 0;

        // Only the first list a user creates starts active (ATIVA 1).
        if (!listDao.listExists()) {
            active = 1;
        }

        long listId;

        try {
            ContentValues newList = new ContentValues();

            newList.put("NOME", AppUtils.getEditTextValue(nameInput));
            newList.put("ATIVA", active);
            // One below the current minimum order, so a minimum of 3 gives 2 and the new list
            // sorts before all others in ascending order.
            newList.put("ORDEM", listDao.getMinOrder() - 1);
            newList.put("STORE_ID", storeDao.getSelectedStoreId());

            if(mode == 3) {
                ListaRow lista = listDao.getListInfo(this.listId);
                // In copy mode the source list's getOrder value is written to SHOW_IMAGES, and
                // only when it is not null.
                if(lista.getOrder() != null)
                    newList.put("SHOW_IMAGES", lista.getOrder());
            }

            // Marks the row for syncing and stamps it with the user's next sequence value.
            newList.put("SINCRONIZAR", 1);
            newList.put("SEQUENCIAL", DatabaseInitializer.getInstance(this).getSequence(AccountManager.getLoggedUserId()));
            newList.put("USUARIO_ID", AccountManager.getLoggedUserId());

            // The support database's insert throws on failure, which lands in the catch below and
            // shows the error dialog.
            listId = database.insert("LISTAS", SQLiteDatabase.CONFLICT_ABORT, newList);

            databaseInitializer.onOpen();

            if (mode == 3) { // Create a new list and copy elements from the current list
                insertItemsIntoList(listId);
                // Points the items fragment's static instance at the new list so it shows the
                // copy.
                ItensListaFragment.instance.itemsManager.setListId(listId);
                String toastMsg = getResources().getString(R.string.lista_created);
                Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();

            }

            if (!activateOnSave)
                setResultModified();
            else
                listDao.selectList(listId);

            syncManager.syncListChanges();

            this.getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);

            AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));

            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog();
        }
    }

    private void deleteList() {
        String whereClause = "_id = ? AND USUARIO_ID = ?";
        String[] whereArgs = {String.valueOf(listId), String.valueOf(AccountManager.getLoggedUserId())};
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase database = databaseInitializer.getReadableDatabase();
        ListRepository listDao = new ListRepository(this);
        ExclusionSync deletion = new ExclusionSync(this);

        // The id is recorded through ExclusionSync before the row is deleted, so the deletion can
        // be synced.
        deletion.setType(4);
        deletion.setTableName("LISTAS");
        deletion.addExclusion(database, listId);
        database.delete("LISTAS", whereClause, whereArgs);
        databaseInitializer.onOpen();

        // When listExists reports false after the delete, the first list id, if positive, is
        // selected.
        if (!listDao.listExists()) {
            long id = listDao.getFirstListId();

            if (id > 0)
                listDao.selectList(id);
        }

        syncManager.syncDeletions();

        setResultModified();

        this.getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);

        AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));

        finish();
    }

    /*
     * Shows an error dialog to the user.
     * */
    private void showErrorDialog() {
        MessageDialogFragment notice = new MessageDialogFragment();

        notice.setTitle(getString(R.string.attention));
        notice.setMessage(getString(R.string.some_items_not_added));
        notice.setCancelable(false);
        notice.setButtonStyle(2);
        notice.setRequestCode(2);
        notice.show(getFragmentManager(), "NoticeDialogFragment");
    }

    /*
     * Loads list details.
     * */
    private boolean loadList() {
        String[] columns = {"_id", "NOME", "PADRAO"};
        String whereClause = "_id = ? AND USUARIO_ID = ?";
        String[] whereArgs = {String.valueOf(listId), String.valueOf(AccountManager.getLoggedUserId())};
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();
        ListRepository listDao = new ListRepository(this);

        this.listCount = listDao.countLists();

        try {

            // Both the id and the logged user id must match, so another user's list is never
            // loaded.
            Cursor todo = db.query(SupportSQLiteQueryBuilder.builder("LISTAS").columns(columns).selection(whereClause, whereArgs).create());

            // Any exception here, including one from reading an empty cursor, is only printed, and
            // the name input keeps its current text.
            todo.moveToFirst();

            nameInput.setText(todo.getString(todo.getColumnIndex("NOME")));
            isDefault = (todo.getInt(todo.getColumnIndex("PADRAO")) == 1);

            todo.close();

            databaseInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private void showDeleteConfirmation() {
        MessageDialogFragment notice = new MessageDialogFragment();
        notice.setTitle(getResources().getString(R.string.attention));
        notice.setMessage(getResources().getString(R.string.confirm_list_deletion));
        // Code 1 makes onDialogConfirmed delete the list.
        notice.setRequestCode(1);
        notice.show(getFragmentManager(), "NoticeDialogFragment");
    }

    private void setResultModified() {
        Intent intencao = new Intent();
        intencao.putExtra("MODIFICADO", true);
        setResult(RESULT_OK, intencao);
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (mode == 2) {
            getSupportActionBar().setTitle(getResources().getString(R.string.rename_list));
        }

        if (mode == 3) {
            getSupportActionBar().setTitle(getResources().getString(R.string.copy_list));
        }
    }

    private void setupNameWatcher() {
        nameInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                setEmptyError(titleLayout);
            }
        });
    }

    /*
     * Updates list name.
     * */
    private void updateList() {
        ContentValues atualiza = new ContentValues();
        String whereClause = "_id = ? AND USUARIO_ID = ?";
        String[] whereArgs = {String.valueOf(listId), String.valueOf(AccountManager.getLoggedUserId())};
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase database = databaseInitializer.getReadableDatabase();
        // Stays 0 if the update matches no row, and that case also shows the error dialog.
        int count = 0;

        try {
            atualiza.put("NOME", nameInput.getText().toString());
            atualiza.put("SINCRONIZAR", 1);
            atualiza.put("SEQUENCIAL", DatabaseInitializer.getInstance(this).getSequence(AccountManager.getLoggedUserId()));

            count = database.update("LISTAS", SQLiteDatabase.CONFLICT_ABORT, atualiza, whereClause, whereArgs);
        } catch (Exception e) {
            databaseInitializer.onOpen();
            showErrorDialog();
            return;
        } catch (Throwable e) {
            databaseInitializer.onOpen();
            showErrorDialog();
            throw e;
        }

        databaseInitializer.onOpen();

        if (count > 0) {
            syncManager.syncListChanges();

            this.getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);

            setResultModified();

            AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));

            finish();
        } else {
            showErrorDialog();
        }
    }

    @Override
    public void onDialogCreated(DialogFragment dialog) {

    }

    public void bindViews() {
        titleLayout = findViewById(R.id.title_input_layout);
        nameInput = findViewById(R.id.texto);
    }

    @Override
    public void onDialogCancelled(DialogFragment dialog) {

    }

    @Override
    public void onDialogConfirmed(DialogFragment dialog) {
        MessageDialogFragment messageDialog = (MessageDialogFragment) dialog;
        int requestCode = messageDialog.getRequestCode();

        // Code 1 comes from the delete confirmation and code 2 from the error notice.
        switch (requestCode) {
            case 1:
                deleteList();
                dialog.dismiss();
                finish();
                break;
            case 2:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getIntent().getExtras();

        if (data != null) {
            mode = data.getInt("MODO");

            // Only rename and copy need a source list id.
            if (mode == 2 || mode == 3)
                listId = data.getLong("ListID");

            // Defaults to false when the extra is absent.
            if(data.containsKey("SETAR_LISTA_ATIVA"))
                activateOnSave = data.getBoolean("SETAR_LISTA_ATIVA");
            else
                activateOnSave = false;
        }
        setContentView(R.layout.activity_lista);

        syncManager = new WearSyncClient(this);

        setupActionBar();

        bindViews();

        setupNameWatcher();

        // Only rename mode fills the name field and the default flag from the database.
        if (mode == 2)
            loadList();

        // Opens the keyboard so the name can be typed right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_lista, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.mn_atualizar:
                // Only an empty name is rejected; a name of spaces passes this check.
                if (!(nameInput.getText().toString()).equalsIgnoreCase("")) {
                    if (mode == 1 || mode == 3)
                        saveNewList();
                    else
                        updateList();
                } else {
                    setErrorMessage(titleLayout, getResources().getString(R.string.insert_list_name));
                }
                break;
            case R.id.mn_excluir:
                showDeleteConfirmation();
                break;
        }

        // Save and delete also fall through to the superclass; home has already returned true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Delete is hidden for the default list and when creating or copying, where no existing
        // list is being edited.
        if (isDefault || mode == 1 || mode == 3)
            menu.findItem(R.id.mn_excluir).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        syncManager.onStart();
    }

    @Override
    public void onStop() {
        // Stops the sync client before the superclass, the reverse of the order used in onStart.
        syncManager.onStop();
        super.onStop();
    }

}
